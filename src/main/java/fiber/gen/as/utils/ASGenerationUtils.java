package fiber.gen.as.utils;

import fiber.core.api.Annotations;
import fiber.core.api.BuildContext;
import fiber.core.api.Declaration;
import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.IdProperty;
import fiber.core.api.entity.Property;
import fiber.core.api.service.Function;
import fiber.core.api.service.Service;
import fiber.core.api.style.LocalizeableStyleMessage;
import fiber.core.api.style.Style;
import fiber.core.api.style.Validation;
import fiber.core.api.type.FunctionType;
import fiber.core.api.type.Type;
import fiber.core.impl.type.base.OpaqueTypeImpl;
import fiber.core.util.NameUtil;
import fiber.core.util.StringUtils;
import fiber.gen.api.TermFormatter;
import fiber.gen.as.ASTypeHelper;
import fiber.gen.as.wrapper.ASGenFunctionInformation;
import fiber.gen.as.wrapper.ASGenServiceInfo;
import fiber.gen.util.EntityHelper;
import fiber.gen.util.PrimitiveIdInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility methods useful for generating AS classes from Fiber
 * 
 */
public class ASGenerationUtils {
	
	private static final String REMOTE_CLASS_NO_CLASS_PREFIX = ">";
	private static final String SERVER_PROPS_INCLUDEREMOTECLASS_NONEMPTY = "nonempty";
	private static final String LCDS_CONSTANT = "LCDS";
	private static final String OPAQUE = "opaque";

	public static final String ANNOT_GROUP_AS_GEN = "ActionScriptGeneration";
	
	public static final String AS_GEN_ANNOT_PACKAGE = "Package";
	public static final String AS_GEN_ANNOT_IMPLICIT_SERVICE_PACKAGE = "ImplicitServicePackage";
	public static final String AS_GEN_ANNOT_CHANNELSET = "ChannelSet";
	public static final String AS_GEN_ANNOT_SERVICETYPE = "ServiceType";
	public static final String AS_GEN_ANNOT_REMOTEFUNCTION = "remoteFunction";
	public static final String AS_GEN_ANNOT_SERVICECONTROL = "ServiceControl";
	public static final String AS_GEN_ANNOT_SERVICETYPE_REMOTE = "RemoteObject";
	public static final String AS_GEN_ANNOT_SERVICETYPE_WEBSERVICE = "WebService";
	public static final String AS_GEN_ANNOT_SERVICETYPE_HTTPMULTI = "HTTPMultiService";
	public static final String AS_GEN_ANNOT_SERVICETYPE_ABSTRACTEXT = "AbstractServiceExtension";
	public static final String AS_GEN_ANNOT_SERIAL_FILTER = "SerializationFilter";
	public static final String AS_GEN_ANNOT_PARAMS_TYPE = "ParamsType";
	public static final String AS_GEN_ANNOT_METHOD = "method";
	public static final String AS_GEN_ANNOT_ROOTURL = "rootURL";
	public static final String AS_GEN_ANNOT_URL = "url";
	public static final String AS_GEN_ANNOT_WSDL = "WSDL";
	public static final String AS_GEN_ANNOT_WSDLSERVICE = "WSDL-service";
	public static final String AS_GEN_ANNOT_WSDLPORT = "WSDL-port";
	public static final String AS_GEN_ANNOT_LCESSERVICE = "LCES-Service";
	public static final String AS_GEN_ANNOT_CONTENTTYPE = "contentType";
	public static final String AS_GEN_ANNOT_CONTENTTYPE_XML = "application/xml";
	public static final String AS_GEN_ANNOT_CONTENTTYPE_URLENCODED = "application/x-www-form-urlencoded";

	public static final String AS_GEN_ANNOT_REQUESTBODYPARAM = "requestBodyParameter";

	public static final String AS_GEN_ANNOT_DISPLAYCOLUMN = "DisplayColumn";
	public static final String AS_GEN_ANNOT_SOURCE = "Source";	
	public static final String AS_GEN_ANNOT_ENDPOINT = "Endpoint";
	public static final String AS_GEN_DEFAULTFILL = "DefaultFill";

	public static final String AS_GEN_ANNOT_FULLYQUALIFY = "FullyQualifyReferences";	
	
	public static final String AS_GEN_ANNOT_UNIQUEDATASTORE = "UniqueDataStore";
	
	public static final String ANNOT_GROUP_DMS = "DMS";

	
	public static final String ANNOT_GROUP_DM = "DataManagement";

	public static final String DM_ANNOT_MANAGING_SERVICE = "managingService";
	public static final String DM_ANNOT_CREATE = "create";
	public static final String DM_ANNOT_DELETE = "delete";
	public static final String DM_ANNOT_UPDATE = "update";
	public static final String DM_ANNOT_GET = "get";
	public static final String DM_ANNOT_FILL_FUNC = "fillFunc";
	public static final String DM_ANNOT_FINDITEM_FUNC = "findItem";
	public static final String DM_ANNOT_DATAMANAGER = "dataManager";
	public static final String DM_ANNOT_DATASERVICEADAPTER = "dataServiceAdapter";

	public static final String ANNOT_GROUP_FILL_FUNC = "fillFuncAnnotGroup";
	//Subansnotation of ANNOT_GROUP_DM and ANNOT_GROUP_FILL_FUNC
	public static final String DM_FILL_PROP_SPEC = "propertySpecifier";
	public static final String DM_FILL_COUNT_OP = "countOperation";
	public static final String DM_FILL_PAGING_FLAG = "pagingEnabled";
	public static final String DM_FILL_PAGING_POSITIONAL_PARAMS = "positionalPagingParameters";
	public static final String DM_FILL_PAGE_SIZE = "pageSize";
	public static final String DM_FILL_ADD_TO_COLL = "addItemToCollectionOperation";
	//ToDo: Name is a temp thing; discuss this
	public static final String DM_FILL_REM_FROM_COLL = "removeItemFromCollectionOperation";
	
	public static final String ANNOT_GROUP_SERVER_PROPS = "ServerProperties";
	public static final String SERVER_PROPS_SERVER_TYPE = "ServerType";
	public static final String SERVER_PROPS_DESTINATION = "Destination";
	public static final String SERVER_PROPS_CUSTOMDEST = "CustomDestinationFlag";
	public static final String SERVER_PROPS_REMOTECLASS = "RemoteClass";
	public static final String SERVER_PROPS_TABLE = "Table"; 
	public static final String SERVER_PROPS_INCLUDEREMOTECLASS = "IncludeRemoteClass";
	
	public static final String ANNOT_GROUP_PROPERTIES = "Properties";
	
	public static final String ASCHANNELSET_PREFIX="ASChannelSet-";
	
	public static final String AS_GEN_ANNOT_PARAMS_TYPE_NAMED = "Named";
	public static final String AS_GEN_ANNOT_METHOD_GET = "GET";
	public static final String AS_GEN_ANNOT_METHOD_POST = "POST";
	
	private static Map<String, Set<String>> annotationsMap = new HashMap<String, Set<String>>();
	private static Map<String, Set<String>> annotationsRangeMap = new HashMap<String, Set<String>>();
	
	public static final String PAGING_PARAM_START_INDEX = "startIndex";
	public static final String PAGING_PARAM_NUM_ITEMS = "numItems";
	public static final String ITEM = "item";
	
	public static Set<String> getAllValidValuesForAnnotation(String annotationGroup, String annotationItem)
	{
		// Results are cached per group and item in a static HashMap with no locking, so concurrent
		// first calls may build the set more than once.
		String mapKey = annotationGroup + "_" + annotationItem;
		Set<String> requestedSet = annotationsRangeMap.get(mapKey);
		if (requestedSet == null){
			if (ANNOT_GROUP_SERVER_PROPS.equals(annotationGroup)){
				if (SERVER_PROPS_SERVER_TYPE.equals(annotationItem)){
					requestedSet = new HashSet<String>();
					requestedSet.add(LCDS_CONSTANT);
					annotationsRangeMap.put(mapKey, requestedSet);
				} else if (SERVER_PROPS_INCLUDEREMOTECLASS.equals(annotationItem)){
					requestedSet = new HashSet<String>();
					requestedSet.add("always");
					requestedSet.add(SERVER_PROPS_INCLUDEREMOTECLASS_NONEMPTY);
					annotationsRangeMap.put(mapKey, requestedSet);
				}
			} else if (ANNOT_GROUP_AS_GEN.equals(annotationGroup)){
				if (AS_GEN_ANNOT_PARAMS_TYPE.equals(annotationItem)){
					requestedSet = new HashSet<String>();
					requestedSet.add(AS_GEN_ANNOT_PARAMS_TYPE_NAMED);
					annotationsRangeMap.put(mapKey, requestedSet);
				} else if (AS_GEN_ANNOT_METHOD.equals(annotationItem)){
					requestedSet = new HashSet<String>();
					requestedSet.add(AS_GEN_ANNOT_METHOD_GET);
					requestedSet.add(AS_GEN_ANNOT_METHOD_POST);
					annotationsRangeMap.put(mapKey, requestedSet);
				} else if (AS_GEN_ANNOT_CONTENTTYPE.equals(annotationItem)){
					requestedSet = new HashSet<String>();
					requestedSet.add(AS_GEN_ANNOT_CONTENTTYPE_XML);
					requestedSet.add(AS_GEN_ANNOT_CONTENTTYPE_URLENCODED);
					annotationsRangeMap.put(mapKey, requestedSet);
				} else if (AS_GEN_ANNOT_SERVICETYPE.equals(annotationItem)){
					requestedSet = new HashSet<String>();
					requestedSet.add(AS_GEN_ANNOT_SERVICETYPE_ABSTRACTEXT);
					requestedSet.add(AS_GEN_ANNOT_SERVICETYPE_HTTPMULTI);
					requestedSet.add(AS_GEN_ANNOT_SERVICETYPE_REMOTE);
					requestedSet.add(AS_GEN_ANNOT_SERVICETYPE_WEBSERVICE);
					annotationsRangeMap.put(mapKey, requestedSet);
				}
			}
		}
		// Pairs with no restricted value set get an empty immutable set, which validateAnnotations
		// treats as "any value allowed"; those pairs are never cached.
		if (requestedSet == null){
			requestedSet = Collections.emptySet();
		}
		return requestedSet;
	}
	
	public static Set<String> getSetOfAllValidEntityAnnotations(String annotationGroup){
		// The built set is cached per group in a static map; callers receive the cached HashSet
		// itself, so changes to it persist for later calls.
		Set<String> requestedSet = annotationsMap.get(annotationGroup);
		if (requestedSet == null){
			if (ANNOT_GROUP_AS_GEN.equals(annotationGroup)){
				requestedSet = new HashSet<String>();
				requestedSet.add(AS_GEN_ANNOT_PACKAGE);
				requestedSet.add(AS_GEN_ANNOT_IMPLICIT_SERVICE_PACKAGE);
				requestedSet.add(AS_GEN_ANNOT_CHANNELSET);
				requestedSet.add(AS_GEN_ANNOT_SERVICETYPE);
				requestedSet.add(AS_GEN_ANNOT_REMOTEFUNCTION);
				requestedSet.add(AS_GEN_ANNOT_SERVICECONTROL);
				// Destination is also accepted in the ActionScriptGeneration group, not only in
				// ServerProperties.
				requestedSet.add(SERVER_PROPS_DESTINATION);
				requestedSet.add(AS_GEN_ANNOT_METHOD);
				requestedSet.add(AS_GEN_ANNOT_ROOTURL);
				requestedSet.add(AS_GEN_ANNOT_URL);
				requestedSet.add(AS_GEN_ANNOT_SERIAL_FILTER);
				requestedSet.add(AS_GEN_ANNOT_PARAMS_TYPE);
				requestedSet.add(AS_GEN_ANNOT_WSDL);
				requestedSet.add(AS_GEN_ANNOT_WSDLSERVICE);
				requestedSet.add(AS_GEN_ANNOT_WSDLPORT);
				requestedSet.add(AS_GEN_ANNOT_LCESSERVICE);
				requestedSet.add(AS_GEN_ANNOT_CONTENTTYPE);
				requestedSet.add(AS_GEN_ANNOT_REQUESTBODYPARAM);
				requestedSet.add(AS_GEN_ANNOT_DISPLAYCOLUMN);
				requestedSet.add(AS_GEN_ANNOT_SOURCE);
				requestedSet.add(AS_GEN_ANNOT_ENDPOINT);
				requestedSet.add(AS_GEN_DEFAULTFILL);
				requestedSet.add(AS_GEN_ANNOT_FULLYQUALIFY);
				requestedSet.add(AS_GEN_ANNOT_UNIQUEDATASTORE);

				annotationsMap.put(annotationGroup, requestedSet);
			} else if (ANNOT_GROUP_DM.equals(annotationGroup)){
				requestedSet = new HashSet<String>();
				requestedSet.add(DM_ANNOT_MANAGING_SERVICE);
				requestedSet.add(DM_ANNOT_CREATE);
				requestedSet.add(DM_ANNOT_DELETE);
				requestedSet.add(DM_ANNOT_UPDATE);
				requestedSet.add(DM_ANNOT_GET);
				requestedSet.add(DM_ANNOT_FILL_FUNC);
				requestedSet.add(DM_ANNOT_FINDITEM_FUNC);
				requestedSet.add(DM_ANNOT_DATAMANAGER);
				requestedSet.add(DM_ANNOT_DATASERVICEADAPTER);
				annotationsMap.put(annotationGroup, requestedSet);
			} else if (ANNOT_GROUP_FILL_FUNC.equals(annotationGroup)){
				requestedSet = new HashSet<String>();
				requestedSet.add(DM_FILL_PROP_SPEC);
				requestedSet.add(DM_FILL_COUNT_OP);
				requestedSet.add(DM_FILL_PAGING_FLAG);
				requestedSet.add(DM_FILL_PAGING_POSITIONAL_PARAMS);
				requestedSet.add(DM_FILL_PAGE_SIZE);
				requestedSet.add(DM_FILL_ADD_TO_COLL);
				requestedSet.add(DM_FILL_REM_FROM_COLL);
				annotationsMap.put(annotationGroup, requestedSet);
			} else if (ANNOT_GROUP_SERVER_PROPS.equals(annotationGroup)){
				requestedSet = new HashSet<String>();
				requestedSet.add(SERVER_PROPS_SERVER_TYPE);
				requestedSet.add(SERVER_PROPS_DESTINATION);
				requestedSet.add(SERVER_PROPS_CUSTOMDEST);
				requestedSet.add(SERVER_PROPS_REMOTECLASS);
				requestedSet.add(SERVER_PROPS_INCLUDEREMOTECLASS);
				requestedSet.add(SERVER_PROPS_TABLE);
				annotationsMap.put(annotationGroup, requestedSet);
			}
		}
		
		// An unknown group yields an empty set, so validateAnnotations then reports every
		// annotation in it as unknown.
		if (requestedSet == null){
			requestedSet = Collections.emptySet();
		}
		return requestedSet;
	
	}

	/**
	 * Constructs a string expressing the arguments needed to call a service.
	 * @param function The function which is to be called by the remote service
	 * @param surroundByQuotes true to surround the ouput by quotes using double quotes
	 * @param paramHandling Named paramHandling wraps all of the parameters in an
	 * 						anonymous object.  Null to do no wrapping.
	 * @return string with a comma separated list of the arguments, correctly annotated.
	 */
	public String getServiceArgs(FunctionType function, boolean surroundByQuotes, String paramHandling){
		// Only the exact value "Named" wraps the arguments; null or any other value gives a plain
		// list.
		boolean namedParamWrap = AS_GEN_ANNOT_PARAMS_TYPE_NAMED.equals(paramHandling);
		StringBuffer commaSepServiceArgs = new StringBuffer();
		
		if (namedParamWrap){
			commaSepServiceArgs.append('{');
		}
		for (int a=0; a<function.getParameterTypes().size(); a++){
			if (a != 0){
				commaSepServiceArgs.append(',');
			}
			if (namedParamWrap){
				// In named mode each argument becomes "name":name, so for parameters a and b with
				// quoting off the result is {"a":a,"b":b}.
				commaSepServiceArgs.append('\"').append(function.getParameterName(a)).append("\":");
			}
			//Now, deal with quoting
			if (surroundByQuotes){
				commaSepServiceArgs.append('\"');
			}
			commaSepServiceArgs.append(function.getParameterName(a));
			if (surroundByQuotes){
				commaSepServiceArgs.append('\"');
			}
		}
		if (namedParamWrap){
			commaSepServiceArgs.append('}');
		}
		
		return commaSepServiceArgs.toString();
	}
	
	
	/**
	 * Concatenates the elements in a List of strings into a single string, 
	 * separated by the given string and optionally surrounded by quotes.
	 */
	public String formatStringList(Collection<String> list, String separator, boolean surroundByQuotes){
		StringBuilder formatted = new StringBuilder("");
		for(String item:list){
			// The separator goes before every item but the first, judged by the output length, so
			// leading empty items add no separator.
			if(formatted.length()>0){
				formatted.append(separator);
			}
			if(surroundByQuotes){
				formatted.append("\"");
			}
			formatted.append(item);
			if(surroundByQuotes){
				formatted.append("\"");
			}
		}
		return formatted.toString();
	}
	
	
	/**
	 * Convert an initial-cap string to a title-cased string of words.
	 * 
	 * @param str -- a string to convert
	 * @return result
	 */
	public static String toTitleCase(String str) {
	    // Null and empty strings are returned as they are.
	    if (str == null || str.length() == 0) {
	    	return str;
	    }
	    StringBuffer result = new StringBuffer();
	    char prevChar = ' ';
	    for (int i=0; i<str.length(); i++){
	    	char c = str.charAt(i);
	    	// Underscores become spaces, and the next character is then capitalised because it
	    	// follows an underscore.
	    	if (c == '_'){//underscore to space is ok
	    		result.append(' ');		    		
	    	} else if (prevChar == ' ' || prevChar == '_'){
	    		result.append(Character.toUpperCase(c));
	    	} else {
	    		// A capital after a non-capital starts a new word; consecutive capitals are
	    		// lower-cased, so "fooBar" gives "Foo Bar" and "ABC" gives "Abc".
	    		if (Character.isUpperCase(c) && !Character.isUpperCase(prevChar)){
	    			result.append(' ');
	    			result.append(c);//we put it in as is
	    		} else {
	    			result.append(Character.toLowerCase(c));
	    		}
	    	}
	    	prevChar = c;
		  }
	    // Trimming removes spaces from leading or trailing underscores.
	    return result.toString().trim();

	}
	
    
	/**
	 * Returns the signature of function, minus the paging parameters
	 * as a String.
	 * 
	 * Examples:
	 *   fill(a:String, startIndex:int, numItems:int)       -->  fill(a:String)
	 * 
	 * @param function the function whose signature is to be modified
	 * @param typeHelper the ASTypeHelper to be used to lookup the type names for function's parameters
	 * @param buildContext the build context
	 * @param positionalPaging true if paging parameters are positional
	 * @return the signature of function with the paging parameters removed
	 */
    public String removePagingParamsFromSignature(Function function, ASTypeHelper typeHelper, BuildContext buildContext, boolean positionalPaging){
    	if(positionalPaging){
    		return removePositionalPagingParamsFromSignature(function, typeHelper, buildContext);
    	} else {
    		return removeNamedPagingParamsFromSignature(function, typeHelper, buildContext);
    	}
    }
    
    
    /**
	 * Returns the signature of function, minus the 2 paging parameters.
	 */
    private String removePositionalPagingParamsFromSignature(Function function, ASTypeHelper typeHelper, BuildContext buildContext){
        FunctionType functionType = function.getSignature();
    	String signature = typeHelper.format(functionType);

    	// Fewer than two parameters cannot hold both positional paging parameters, so the
    	// signature is returned unchanged with a warning.
    	if (functionType.getArity() < 2){
    		buildContext.warn(ASGenerationErrorMessages.PAGE_ENABLED_POSPARAM_FUNC_MISSING_ARGS, function.getName());
    		return signature;
    	}
    	
    	//getting the name of the first of the two paging params that are to be removed
    	String lastParamName = functionType.getParameterName(functionType.getArity()-2);
    	int lastParamPosition = functionType.getArity()-2;
    	
    	String lastParam = lastParamName+":"+typeHelper.format(functionType.getParameterType(lastParamPosition));  
    	// The signature is cut at the first occurrence of the first paging parameter text; for
    	// "fill(a:String, startIndex:int, numItems:int)" this gives "fill(a:String, ".
    	signature = signature.substring(0, signature.indexOf(lastParam));

    	// With exactly two parameters the cut leaves "fill(", which has no separating comma to
    	// remove.
    	if (functionType.getArity() > 2){
            // remove the comma which directly preceeds the removed params
	    	int lastCommaPosition = signature.lastIndexOf(",");
	    	// Cutting at the last comma drops the trailing ", " before the closing ")" is added;
	    	// "fill(a:String, " becomes "fill(a:String)".
	    	signature = signature.substring(0, lastCommaPosition);
    	}
    	
    	signature = signature + ")";
    	
    	return signature;
    }

    
    /**
	 * Returns the signature of function, minus the 2 paging parameters.
	 */
    private String removeNamedPagingParamsFromSignature(Function function, ASTypeHelper typeHelper, BuildContext buildContext){
    	String signature = typeHelper.format(function.getSignature());

		Type startIndexType = function.getSignature().getParameterType(PAGING_PARAM_START_INDEX);
		Type numItemsType = function.getSignature().getParameterType(PAGING_PARAM_NUM_ITEMS);
		
		// Both named paging parameters must be present; if either is missing, nothing is removed.
		if (startIndexType == null){
			buildContext.warn(ASGenerationErrorMessages.PAGE_ENABLED_FUNC_MISSING_ARGS, function.getName(), PAGING_PARAM_START_INDEX);
			return signature;
		}
		if (numItemsType == null){
			buildContext.warn(ASGenerationErrorMessages.PAGE_ENABLED_FUNC_MISSING_ARGS, function.getName(), PAGING_PARAM_NUM_ITEMS);			
			return signature;
		}
		
		String startIndexToRemove = PAGING_PARAM_START_INDEX + ":" + typeHelper.format(startIndexType);
		String numItemsToRemove = PAGING_PARAM_NUM_ITEMS + ":" + typeHelper.format(numItemsType);
		
		//In an ideal world, a regex would be used so that removal would be order independent;
		//but, an ambiguity exists when such a re-order happens with a char immediately preceeding
		//and char immediately after .. it's hard to tell which things should be thrown away and which should
		//be kept (not just when they're exactly two paging params!).
		//
		//a better solution is to enforce order and remove the actual correct strings.
		signature = signature.replace(startIndexToRemove + ", ", "");
		signature = signature.replace(", " + startIndexToRemove, "");
		signature = signature.replace(numItemsToRemove + ", ", "");
		signature = signature.replace(", " + numItemsToRemove, "");
		// The bare form covers numItems when it is the only parameter left, as in
		// "fill(numItems:int)" after startIndex was removed.
		signature = signature.replace(numItemsToRemove, "");
		
    	return signature;
    }
    
    
    /**
	 * Removes the update params of an update function from a given signature.
	 */
    public String removeUpdateParamsFromSignature(String signature, String baseType){
    	String origItemString = "origItem:" + baseType;
		// The base type must match the formatted signature text exactly, or origItem is left in
		// place.
		signature = signature.replace(origItemString + ", ", "");
		signature = signature.replace(", " + origItemString, "");
		signature = signature.replace("changes:ArrayCollection, ", "");
		signature = signature.replace(", changes:ArrayCollection", "");
    	return signature;
    }
    
    
    /**
     * Args:
     *  paramList: A comma separated parameter list.
     *  positionalParams: true if paging is done using positional params 
     *                    (otherwise named parameters are used)
     * 
     * Returns a new param list which has the paging parameters removed from it.
     * 
     * Examples:
     * 		"fill,startIndex,numItems"   -->   "fill"
     * 		"fill,numItems,startIndex"   -->   "fill"
     * 		"fill,39,20"                 -->   "fill"
     */
    public String removePagingParamsFromParamList(String paramList, boolean positionalParams){
    	if (positionalParams){
    		// Positional paging drops the last two comma-separated entries: "fill,39,20" becomes
    		// "fill" and "a,b,c,d" becomes "a,b".
    		int first = paramList.indexOf(",");
    		int last = paramList.lastIndexOf(",");
    		
    		// A list with no comma is returned unchanged.
    		if (first == -1){ 
    			//no comma
    		} else if (last != first){
    			//three or more params: get rid of the last 2
    			paramList = paramList.substring(0, last);
    			paramList = paramList.substring(0, paramList.lastIndexOf(","));
    		} else {
    			//if the length is 2 then remove whole thing.  The function is malformed (IE does not have 
    			// the appropriate number of paging params to be a proper paging function), but we'll still chop like it is
    			paramList = "";
    		} 
    	} else {
        	// The same replace order as for signatures; plain text matching also hits a parameter
        	// whose name merely contains "startIndex" or "numItems".
        	paramList = paramList.replace("startIndex,", "");
        	paramList = paramList.replace(",startIndex", "");
        	paramList = paramList.replace("numItems,", "");
        	paramList = paramList.replace(",numItems", "");
        	paramList = paramList.replace("numItems", "");
    	}
    	
		return paramList;
    }
    
    
    /**
     * Removes the update params of an update function from a given param list.
     * 
     * Assumption: parameters include "item".
     */
    public String removeUpdateParamsFromParamList(String paramList) {

    	// Removes origItem and changes together with one neighbouring comma each; item and any
    	// other parameters are kept.
    	paramList = paramList.replace("origItem,", "");
    	paramList = paramList.replace(",origItem", "");
    	paramList = paramList.replace("changes,", "");
    	paramList = paramList.replace(",changes", "");
    	
		return paramList;
		
    }
    
    
    /**
     * Returns the appropriate string to be used for import.  This is dependent
     * on how its models package has been defined.
     * 
     * Args:
     * 		model: the Fiber model that will be generating import statements
     * 		packageMap: the mapping of extra package information for the model
     * 		importString: a string without the import code, just the meat of the import
     * 					  IE: entityName
     * 
     * Examples:
     * 		model: TestModel, package: gent.model
     * 		Product entity -- format(model, map, "Product") --> gent.model.Product
     * 		PopularProdService service -- format(model, map, "PopularProdService") --> TestModel.PopularProdService
     * 
     * Note that services get initial caps
     * 										(which matters on non-case-insensitive machines)
     */
    public static String formatImport(Model model, Map<String, String> packageMap, String importString){
    	String customPackage = packageMap.get(importString);
    	
    	StringBuffer resultingImportString;
    	
    	// Entities are checked before services, so a name that is both is imported as an entity
    	// without capitalising.
    	if (model.getEntity(importString) != null) {
    		resultingImportString = new StringBuffer(importString);
    		if (customPackage != null){
    			resultingImportString.insert( 0, customPackage + "." );
    		} else {
    			resultingImportString.insert( 0, model.getName() + "." );
    		}
    	} else if (model.getService(importString) != null) {
    		// Service names are capitalised before qualifying; names that are neither entity nor
    		// service are returned unchanged.
    		resultingImportString = new StringBuffer(StringUtils.capitalize(importString));
    		if (customPackage != null){
    			resultingImportString.insert( 0, customPackage + "." );
    		} else {
    			resultingImportString.insert( 0, model.getName() + "." );
    		}
    	} else {
    		resultingImportString = new StringBuffer(importString);
    	}
    	
    	return resultingImportString.toString();
    }
    
    
    /**
     * This build up a map of alternative package structures in the case where
     * a package naming has been specified with an annotation.  If no 
     * special package has been specified, the result won't include it.
     * 
     * Returns: a Map with keys that are the names of the entities/services (and of the
     *          entities' implicit services) and the values are their annotated packages.
     */
    static public Map<String, String> buildPackageMap(Model model){
        HashMap<String, String> packageMap = new HashMap<String, String>();
        for(Entity entity:model.getEntities()){
	        String entityPackage = entity.getAnnotationItem(ANNOT_GROUP_AS_GEN, AS_GEN_ANNOT_PACKAGE);
	        if (entityPackage != null){
	        	packageMap.put(entity.getName(), entityPackage);
	        }
	        String implicitServicePackage = entity.getAnnotationItem(ANNOT_GROUP_AS_GEN, AS_GEN_ANNOT_IMPLICIT_SERVICE_PACKAGE);
	        if (implicitServicePackage != null){
	        	// Implicit service packages are keyed by entity name plus "__ImplicitService", so
	        	// callers must look them up with that suffix.
	        	packageMap.put(entity.getName()+"__ImplicitService", implicitServicePackage);
	        }
        }
        for (Service service:model.getServices()){
	        String servicePackage = service.getAnnotationItem(ANNOT_GROUP_AS_GEN, AS_GEN_ANNOT_PACKAGE);
	        if (servicePackage != null){
	        	// A service named like an entity replaces the entity's package entry.
	        	packageMap.put(service.getName(), servicePackage);
	        }
        }
        return packageMap;
    }

    
    /**
     * Validates that the annotations used in a particular annotation group are all
     * valid and contain valid values for AS generation.
     * 
     * Args:
     * 		group -- the annotation group to check
     * 		definition -- a declaration with its own annotation group
     * 		buildContext -- to register problems with user
     * 
     * Reports an error for each unknown annotation or value found
     */
    //TODO enhance to verify there are valid props set for a destination like add props to Destination
    public static void validateAnnotations(String group, Annotations definition, BuildContext buildContext) {
    	//TODO have symbols for grouping names like ANNOT_GROUP_DMS and ANNOT_GROUP_SERVER_PROPS

    	/*
    	 * 1.  Does this declaration have annotations in the group?
    	 */
    	if (definition.getAnnotationGroup(group) == null)
    		return;
    	
    	/*
    	 * 2.  Are all of the annotations in the group valid?
    	 */
    	Set<String> validAnnots = getSetOfAllValidEntityAnnotations(group);
    	for(Map.Entry<String, String> entry : definition.getAnnotationGroup(group).entrySet()) {
    		if (!validAnnots.contains(entry.getKey())) {
    			buildContext.error("Unknown annotation \"{0}\" included in the " + group + " annotation group.", entry.getKey());
    		}
    		
    		/*
    		 * 3. For those that we know which values are valid, verify that the values used are legal
    		 */ 
    		Set<String> validValues = getAllValidValuesForAnnotation(group, entry.getKey());
    		// A value is checked only when the pair has a restricted value set; values of all
    		// other annotations are accepted as given.
    		if (validValues.size() > 0){
    			if (!validValues.contains(entry.getValue())){
	    			buildContext.error("Unknown annotation value \"{0}\" specified for annotation \"{1}\" in annotation group \"{2}\".", entry.getValue(), entry.getKey(), group);
    			}
    		}
    	}
	}
    
    
    /**
     * Return true if the declaration is not null
     */
    public static boolean validateDeclarationExists(Declaration declaration, BuildContext buildContext, String message, Object... messageArgs){
    	if(declaration==null){
			buildContext.error(message, messageArgs);   
			return false;
    	} 
		return true;
    }
    
    public	static boolean validateEntityIsPersistent(Entity entity, BuildContext buildContext, String message, Object... messageArgs) {
    	// Throws NullPointerException for a null entity, so callers check existence first.
    	if(entity.isNonPersistentEntity()){
    		buildContext.error(message, messageArgs);
    		return false;
    	}
    	return true;
    }
    
	private static boolean validateDeleteAnnotation(Entity entity, Function function, ASGenFunctionInformation funcInfo, BuildContext buildContext, Service managingService, String funcArgs) {
		//Which we support atm: (item), (id), or no args
		//Which is illegal:  (foo), (foo,bar), etc.
		if (funcArgs != null 
				&& !funcArgs.equals(ITEM) 
				&& !funcArgs.equals("id")) {
			buildContext.error(ASGenerationErrorMessages.ILLEGAL_DELETE_ANNOT_ARGS, funcInfo.getAnnotValue(), managingService.getName(), entity.getName());
			return false;	
		}
		
		/*
		 * For delete (only), we have to decide if there's ONE entity that's passed in 
		 * OR if all of the id properties of that entity are passed in to the function.
		 */
		if (function.getSignature().getArity() == 1) {
			Type paramType = function.getSignature().getParameterType(0);
			if (paramType.equals(entity))
				return true;
			if (paramType.getExpression().equals(OPAQUE))
				return true;
			if (!validateFunctionArgsMatchEntityIdProps(entity, function)) {
				buildContext.error(ASGenerationErrorMessages.INCORRECT_DELETE_ANNOT_ARGS_COUNT, funcInfo.getAnnotValue(), managingService.getName(), entity.getName());
				return false;
			} else {
				//change it to the new "specified args" since that's what the underlying code wants
				funcInfo.setAnnotValue(function.getName() + "(id)");
			}
		} else {
			if (!validateFunctionArgsMatchEntityIdProps(entity, function)) {
				buildContext.error(ASGenerationErrorMessages.INCORRECT_DELETE_ANNOT_ARGS_COUNT, funcInfo.getAnnotValue(), managingService.getName(), entity.getName());
				return false;
			} else {
				//change it to the new "specified args" since that's what the underlying code wants
				funcInfo.setAnnotValue(function.getName() + "(id)");
			}
		}
		
		return true;
	}
	

	private static boolean validateFunctionArgsMatchEntityIdProps(Entity entity, Function function) {
		// The arity must equal the number of identity properties, and each parameter type must
		// equal the identity property type at the same position, in the entity's iteration order.
		if (entity.getIdProperties().size() != function.getSignature().getArity())
			return false;
		int paramPos = 0;
		for (IdProperty idprop : entity.getIdProperties()) {
			if (!function.getSignature().getParameterType(paramPos).equals(idprop.getType())) {
				return false;
			}
			paramPos++;
		}
		return true;
	}
	

	private static boolean validateCreateAnnotation(Entity entity, Function function, String annotValue, BuildContext buildContext, Service managingService, String funcArgs) {
		//Which we support atm: only (item) or no args
		//Which is illegal:  (foo), (foo,bar), etc.
		if (funcArgs != null && !funcArgs.equals(ITEM)) {
			buildContext.error(ASGenerationErrorMessages.ILLEGAL_CREATE_ANNOT_ARGS, annotValue, managingService.getName(), entity.getName());
			return false;
		}
		if (function.getSignature().getArity() != 1) {
			buildContext.error(ASGenerationErrorMessages.INCORRECT_CREATE_ANNOT_ARGS_COUNT, annotValue, managingService.getName(), entity.getName());
			return false;
		}
		// The single parameter must be of the entity type or the opaque type.
		if (!function.getSignature().getParameterType(0).equals(entity) && !function.getSignature().getParameterType(0).getExpression().equals(OPAQUE)) {
			buildContext.error(ASGenerationErrorMessages.ILLEGAL_CREATE_ANNOT_MATCH, annotValue, managingService.getName(), entity.getName());
			return false;
		}
		return true;
	}
	
	
	private static boolean validateUpdateAnnotation(Entity entity, Function function, String annotValue, BuildContext buildContext, Service managingService, String funcArgs) {
		//Which we support atm: only (item), or no args, or combos of items from (item, changes, origItem) with three items max
		//Which is illegal:  (foo), (foo,bar), etc.
		
		boolean illegalUpdateAnnot = false;
		
		if (funcArgs != null) {
		
			// The arguments are split on commas with any spacing and sorted, so the order in the
			// annotation does not matter and duplicates end up next to each other.
			String[] argsArr = funcArgs.trim().split("\\s*,\\s*");
			Arrays.sort(argsArr);
			if (argsArr.length == 1) {
				// A single argument must be "item" and the function must take exactly one
				// parameter; unlike the no-argument case, the parameter type is not checked.
				if (!argsArr[0].equals(ITEM))
					illegalUpdateAnnot = true;
				if (function.getSignature().getArity() != 1) {
					buildContext.error(ASGenerationErrorMessages.INCORRECT_UPDATE_ANNOT_ARGS_COUNT, annotValue, managingService.getName(), entity.getName(),"one");
					return false;
				}
			} else {
				// More than three arguments cannot be a combination of item, origItem and changes
				// without repeats.
				if (argsArr.length > 3) {
					illegalUpdateAnnot = true;
				} else {
					String lastVal = null;
					for (int a=0; a<argsArr.length; a++) {
						String thisVal = argsArr[a];
						if (!thisVal.equals(ITEM) && !thisVal.equals("origItem") && !thisVal.equals("changes")) {
							illegalUpdateAnnot = true;
						}
						// After sorting, equal names are adjacent, so comparing each name with the
						// previous one finds every duplicate.
						if (lastVal != null) { //must not have a repeat value after a thorough sort
							if (lastVal.equals(thisVal))
								illegalUpdateAnnot = true;
						}
						lastVal = thisVal;
					}
					if (Arrays.binarySearch(argsArr, ITEM) < 0)
						illegalUpdateAnnot = true;
					//must match function
					if (function.getSignature().getArity() != argsArr.length) {
						buildContext.error(ASGenerationErrorMessages.INCORRECT_UPDATE_ANNOT_ARGS_COUNT, annotValue, managingService.getName(), entity.getName(), argsArr.length);
						return false;
					}
				}
			}
		} else {
			if (function.getSignature().getArity() != 1) {
				buildContext.error(ASGenerationErrorMessages.INCORRECT_UPDATE_ANNOT_ARGS_COUNT, annotValue, managingService.getName(), entity.getName(),"one");
				return false;
			}
			if (!function.getSignature().getParameterType(0).equals(entity) && !function.getSignature().getParameterType(0).getExpression().equals(OPAQUE)) {
				buildContext.error(ASGenerationErrorMessages.ILLEGAL_UPDATE_ANNOT_MATCH, annotValue, managingService.getName(), entity.getName());
				return false;
			}
		}
		
		if (illegalUpdateAnnot) {
			buildContext.error(ASGenerationErrorMessages.ILLEGAL_UPDATE_ANNOT_ARGS, annotValue, managingService.getName(), entity.getName());
			return false;
		}
		
		
		return true;
	}
	

	private static boolean validateGetAnnotation(Entity entity, Function function, String annotValue, BuildContext buildContext, Service managingService, String funcArgs) {
		//First the case with explicit args
		if (funcArgs != null) {
			//Then we check that each arg is an id prop
			boolean illegalGetAnnot = false;
			List<String> argsList = Arrays.asList(funcArgs.trim().split("\\s*,\\s*"));
			Collection<IdProperty> idProps = entity.getIdProperties();
			
			//must match function
			if (function.getSignature().getArity() != argsList.size()) {
				buildContext.error(ASGenerationErrorMessages.INCORRECT_GET_ANNOT_ARGS_COUNT, annotValue, managingService.getName(), entity.getName());
				return false;
			}
			// With explicit arguments, the names must be exactly the identity property names in
			// any order; types are not checked in this case.
			if (idProps.size() != argsList.size()) {
				illegalGetAnnot = true;
			} else {
				//have the right number, need to expect same ones
				for (IdProperty idProp : idProps) {
					if (!argsList.contains(idProp.getName())) {
						illegalGetAnnot = true;
					}
				}
			}
			if (illegalGetAnnot) {
				buildContext.error(ASGenerationErrorMessages.GET_ANNOT_ARGS_IDMISMATCH, annotValue, managingService.getName(), entity.getName());
				return false;
			}
		} else {
			//must match function
			if (function.getSignature().getArity() != entity.getIdProperties().size() ) {
				buildContext.error(ASGenerationErrorMessages.INCORRECT_GET_ANNOT_ARGS_COUNT, annotValue, managingService.getName(), entity.getName());
				return false;
			}
			//then each id prop must have a type that's present in the function signature in a matching place.
			int idPropIndex = 0;
			for (IdProperty idProperty : entity.getIdProperties()) {
				// Without explicit arguments, parameter types must match the identity property
				// types position by position.
				if(!idProperty.getType().equals(function.getSignature().getParameterType(idPropIndex))) {
					buildContext.error(ASGenerationErrorMessages.GET_ANNOT_ARGS_IDMISMATCH, annotValue, managingService.getName(), entity.getName());
					return false;
				}
				idPropIndex++;
			}
			return true;
		}
		return true;
	}

	/**
	 * Returns false if any errors encountered
	 */
	public static boolean validateManagedFunctionAnnots(Entity entity, Function function, String annotName, ASGenFunctionInformation functionInfo, BuildContext buildContext, Service managingService) {
		
		String funcArgs = null;
		String annotValue = functionInfo.getAnnotValue();
		if (annotValue.contains("(")) {
			// The arguments are taken between the first "(" and the last character, which is
			// assumed to be ")"; "delete(item)" gives "item".
			funcArgs = annotValue.substring(annotValue.indexOf('(')+1, annotValue.length()-1);
		}
		
		/*
		 * For each managed function, verify that their annotation is valid by signature.
		 */
		if (DM_ANNOT_DELETE.equals(annotName)) {
			return validateDeleteAnnotation(entity, function, functionInfo, buildContext, managingService, funcArgs);
		}
		
		if (DM_ANNOT_CREATE.equals(annotName)) {
			return validateCreateAnnotation(entity, function, annotValue, buildContext, managingService, funcArgs);
		}
		
		if (DM_ANNOT_UPDATE.equals(annotName)) {
			return validateUpdateAnnotation(entity, function, annotValue, buildContext, managingService, funcArgs);
		}

		if (DM_ANNOT_GET.equals(annotName)) {
			return validateGetAnnotation(entity, function, annotValue, buildContext, managingService, funcArgs);
		}
		
		// Annotation names other than delete, create, update and get are not checked here and
		// count as valid.
		return true;
	}


	
	/**
	 * This method validates that the given property specifier (and the constituent properties) are
	 * valid in the given entity.
	 * @param propertySpecifier The comma-separated list of properties to check for validity
	 * @param entity The entity to check for properties in
	 * @param buildContext The scoped to report errors into
	 * @return A new list with the properties in propertySpecifier contained in an array (as individual String
	 * 			elements).  Returns null if propertySpecifier contains a property that is not contained
	 * 			in entity
	 */
	public static Collection<String> validatePropertySpecifier(Entity entity, String propertySpecifier, BuildContext buildContext) {
		// Properties are split on commas with any spacing; the first unknown property is reported
		// and null is returned, so later properties go unchecked.
		String[] properties = propertySpecifier.trim().split("\\s*,\\s*");
		for (int a=0; a<properties.length; a++){
			String property = properties[a];
			if (entity.getDataProperty(property) == null){
				buildContext.error(ASGenerationErrorMessages.ILLEGAL_PROP_SPEC, propertySpecifier, entity.getName(), property);
				return null;
			}
		}
		return Arrays.asList(properties);
	}
	
	
	/**
	 * Builds, per managing service name, the information about the entities it manages
	 * and their managed functions, validating the data management annotations on the way.
	 */
    static public Map<String, ASGenServiceInfo> buildManagingServiceInfo(Model model, BuildContext buildContext){
    	Map<String, ASGenServiceInfo> managedMap = new HashMap<String, ASGenServiceInfo>();
        // this information is generated and stored for fill calls
    	for(Entity entity:model.getEntities()){
        	Map<String, String> dmAnnotationGroup = entity.getAnnotationGroup(ANNOT_GROUP_DM); 
        	//Does this entity use managed relationship?
        	if(dmAnnotationGroup!=null){
        		
        		// Unknown annotations and values are reported as errors, but processing of the
        		// entity continues.
        		ASGenerationUtils.validateAnnotations(ANNOT_GROUP_DM, entity, buildContext);
        		
    			/*
    			 * 2.  What's the managing service?
    			 */
        		String managingServiceAnnot = entity.getAnnotationItem(ANNOT_GROUP_DM, DM_ANNOT_MANAGING_SERVICE);
        		
        		// if this entity doesn't have a managing service specified, it doesn't count for us: continue
        		if (managingServiceAnnot == null) {
        			// Entities with a data management group but no managing service are skipped
        			// after their annotations have been validated.
        			continue;
        		}
        		
        		Service managingService = model.getService(managingServiceAnnot);
                if(!validateDeclarationExists(managingService, buildContext, ASGenerationErrorMessages.MANAGING_SERVICE_NOTFOUND, managingServiceAnnot, entity.getName())) {
                	continue;
                }
                
    			/*
    			 * 3.  Is the entity persistent?
    			 */
                if(!validateEntityIsPersistent(entity, buildContext, ASGenerationErrorMessages.MANAGED_ENTITY_NOTPERISTENT, entity.getName())) {
                	continue;
                }
                
                // Several entities can share one managing service; they collect in the same info
                // object keyed by the annotated service name.
                ASGenServiceInfo currentInfo = managedMap.get(managingServiceAnnot);
                if (currentInfo == null) {
                	currentInfo = new ASGenServiceInfo();                    	
                	managedMap.put(managingServiceAnnot, currentInfo);
                }
            	// The entity is added before its functions are validated, so it stays managed even
            	// if all its functions fail validation.
            	currentInfo.getManagedEntities().add(entity);
                
            	for(Map.Entry<String, String> entry : dmAnnotationGroup.entrySet()) {
            		String annotName = entry.getKey();
            		String annotValue = entry.getValue();
            		// The managing service entry was already handled above and adds no function.
            		if (DM_ANNOT_MANAGING_SERVICE.equals(annotName)) {
            			//dealt with
            		} else if (DM_ANNOT_FILL_FUNC.equals(annotName) || DM_ANNOT_FINDITEM_FUNC.equals(annotName)) {
            			
            			//now just need to verify the arguments and that the function exists
            			//args are just functionName1, functionName2, ...
                        String funcName;
                        String funcType;
            			if (DM_ANNOT_FILL_FUNC.equals(annotName)) {
            				// Fill functions use the literal "fill" as the label in error messages
            				// and as the check of fill settings below; findItem functions use the annotation
            				// name for both.
            				funcName = "fill";
            				funcType = ASGenerationUtils.DM_ANNOT_FILL_FUNC;
            			} else {
            				funcName = ASGenerationUtils.DM_ANNOT_FINDITEM_FUNC;
            				funcType = ASGenerationUtils.DM_ANNOT_FINDITEM_FUNC;
            			}
            			
            			// The annotation value may list several functions separated by commas,
            			// with any spacing around the commas; each name is looked up and stored
            			// separately.
            			String[] fillFuncs = annotValue.trim().split("\\s*,\\s*");
    					for (int a = 0; a < fillFuncs.length; a++) {
    		                Function function = managingService.getFunction(fillFuncs[a]);
    						if (!validateDeclarationExists(function, buildContext, ASGenerationErrorMessages.FUNC_DOES_NOT_EXIST, funcName, fillFuncs[a], managingService.getName(), entity.getName()))
    							continue;
                            
    		                ASGenFunctionInformation functionInfo = new ASGenFunctionInformation();
    		                functionInfo.setFunction(function);
    		                functionInfo.setEntity(entity.getName());
    		                functionInfo.setFunctionType(funcType);
    		                functionInfo.setAnnotValue(fillFuncs[a]);
    		                //function name and arguments need to be captured to help generate the service/ library names
    		                StringBuilder paramNames = new StringBuilder();

    		                for (int b = 0; b < function.getSignature().getParameterTypes().size(); b++){
    		                	String paramName = function.getSignature().getParameterName(b); 
    		                    if (b != 0){
    		                        paramNames.append(",");
    		                    }
    		                    paramNames.append(paramName);
    		                }
    		                functionInfo.setParameters(paramNames.toString());
    		                
    		                // The fill function's own settings are read from an annotation group
    		                // on the entity whose name is the function name itself.
    		                Map<String, String> fillFuncInfo = entity.getAnnotationGroup(fillFuncs[a]);
    		                if (fillFuncInfo != null){//we have something
    		                        
    		                    String propSpecAnnot = fillFuncInfo.get(ASGenerationUtils.DM_FILL_PROP_SPEC);
    		                    if (propSpecAnnot != null){
    		                    	if (validatePropertySpecifier(entity, propSpecAnnot, buildContext) != null)
    		                    		functionInfo.setPropertySpecifier(propSpecAnnot);
    		                    }

    		                    if (funcName.equals("fill")) {
        		                    //for the sake of simplicity, we'll set them all at the same time
    		                        functionInfo.setPagingEnabled(Boolean.valueOf(fillFuncInfo.get(ASGenerationUtils.DM_FILL_PAGING_FLAG)));
    		                        functionInfo.setPositionalPagingParams(Boolean.valueOf(fillFuncInfo.get(ASGenerationUtils.DM_FILL_PAGING_POSITIONAL_PARAMS)));
    		                        String countFunctionName = fillFuncInfo.get(ASGenerationUtils.DM_FILL_COUNT_OP);
    		                        Function countFunction = countFunctionName == null ? null : managingService.getFunction(countFunctionName);
    		                        //before setting the countOperation, validate it; a missing one leaves the fill function without it
    		                        if (countFunctionName != null && validateDeclarationExists(countFunction, buildContext, ASGenerationErrorMessages.FUNC_DOES_NOT_EXIST, "count", countFunctionName, managingService.getName(), entity.getName())){
                	                
                	                //now make sure the count and the fill signatures match (minding the paging params)
                	                boolean countAndFillArgsMatch = true;
                	                int pagingArityOffset = 0;
                	                if (functionInfo.isPagingEnabled()) {
                	                	pagingArityOffset = 2;
                	                }
                	                // With paging enabled, the count function must take exactly
                	                // two fewer arguments than the fill function; fill(a,
                	                // startIndex, numItems) pairs with count(a).
                	                if (countFunction.getSignature().getArity() != function.getSignature().getArity() - pagingArityOffset) {
                	                	countAndFillArgsMatch = false;
                	                	buildContext.error(ASGenerationErrorMessages.COUNT_DOESNOTMATCH_FILL, countFunctionName, fillFuncs[a], managingService.getName(), entity.getName());
                	                }
                	                int removedPageParamOffset = 0;
                	                for (int argCount=0; countAndFillArgsMatch && argCount<function.getSignature().getArity(); argCount++) {
                	                	String paramName = function.getSignature().getParameterName(argCount);
                            			boolean okToCompare = true;
                            			if (functionInfo.isPagingEnabled()) {
                            				if (functionInfo.isPositionalPagingParams()) {
                            					// Positional paging parameters are the last two, so
                            					// only arguments at index arity-3 and below are
                            					// compared; with arity 4, indexes 0 and 1 are
                            					// compared and 2 and 3 are skipped.
                            					if (function.getSignature().getArity() - argCount < 3) //the params are at arity-1 and arity-2;
                            						okToCompare = false;
                            				} else {
                            					if (paramName.equals(PAGING_PARAM_START_INDEX) || paramName.equals(PAGING_PARAM_NUM_ITEMS)) {
                                                    // paging params have no counterpart in the count function
                            						okToCompare = false;
                            						// The offset counts only named paging parameters;
                            						// positional ones come last, so nothing after them
                            						// needs shifting.
                            						removedPageParamOffset++;
                            					}
                            				}
                            			}
                                		if (okToCompare) {
                                			Type fillType = function.getSignature().getParameterType(argCount);
                                			// Each skipped named paging parameter shifts later
                                			// fill arguments one slot left in the count signature;
                                			// for fill(a, startIndex, numItems, b), b at index 3
                                			// is compared with count index 1.
                                			Type countType = countFunction.getSignature().getParameterType(argCount - removedPageParamOffset);
                                			// An opaque type on either side is accepted as a
                                			// match, so only two concrete types that differ are
                                			// reported.
                                			if (OpaqueTypeImpl.getInstance().equals(fillType) || OpaqueTypeImpl.getInstance().equals(countType))
                                				continue; //ok if either is opaque
                                			if (!fillType.equals(countType)) {
                    	                		countAndFillArgsMatch = false;
                    	                		buildContext.error(ASGenerationErrorMessages.COUNT_DOESNOTMATCH_FILL, countFunctionName, fillFuncs[a], managingService.getName(), entity.getName());
                    	                		// Only the first mismatching argument is reported,
                    	                		// so one count function raises at most one type
                    	                		// error.
                    	                		break;
                                			}
                                		}
                	                }
                	                // The count operation is recorded only when arity and every
                	                // comparable argument type matched; otherwise the error is
                	                // reported and the function information is still stored without it.
                	                if (countAndFillArgsMatch)
                	                	functionInfo.setCountOperation(countFunctionName);
                	                    	                                		                            		
    		                        }	                        
    		                        functionInfo.setAddItemToCollectionOperation(fillFuncInfo.get(ASGenerationUtils.DM_FILL_ADD_TO_COLL));
    		                        //ToDo: How should we name this one?
    		                        functionInfo.setRemoveItemFromCollectionOperation(fillFuncInfo.get(ASGenerationUtils.DM_FILL_REM_FROM_COLL));

    		                        //pageSize -- 
    		                        if (fillFuncInfo.get(ASGenerationUtils.DM_FILL_PAGE_SIZE) != null){
    		                            try {
    		                                functionInfo.setPageSize(Integer.valueOf(fillFuncInfo.get(ASGenerationUtils.DM_FILL_PAGE_SIZE)));
    		                            } catch (NumberFormatException e) {
    		                                buildContext.error("Illegal page size \"{0}\" specified for fill function \"{1}\" of managing service \"{2}\" of entity \"{3}\".  The page size must be an integer", fillFuncInfo.get(ASGenerationUtils.DM_FILL_PAGE_SIZE), fillFuncs[a], managingService.getName(), entity.getName());
    		                            }
    		                        }
    		                    }
    		                }
	                    	//now add to list of entity's managed functions
    	                    Map<String, ASGenFunctionInformation> currentFuncMap = currentInfo.getFunctionInfoMap();
        	                if (currentFuncMap == null) {
        	                	currentFuncMap = new HashMap<String, ASGenFunctionInformation>();
        	                	currentInfo.setFunctionInfoMap(currentFuncMap);
        	                }
        	                // Functions are keyed by name within one managing service, so a later
        	                // entity naming the same function replaces the earlier entry.
        	                currentFuncMap.put(fillFuncs[a], functionInfo);
    		            }
            			
            		} else if (DM_ANNOT_DATAMANAGER.equals(annotName)) {
            			//TODO
            		} else if (DM_ANNOT_DATASERVICEADAPTER.equals(annotName)) {
            			//TODO
            		} else {
		                String funcName;
            			if (annotValue.contains("(")) {
            				// Only the text before "(" names the function; the bracketed part
            				// stays in the annotation value for the managed function checks.
            				funcName = annotValue.substring(0, annotValue.indexOf('('));
            			} else {
            				funcName = annotValue;
            			}
                        Function function = managingService.getFunction(funcName);
                        // The function information is built before validation because the delete check may
                        // set its annotation value to "<function>(id)".
                        ASGenFunctionInformation functionInfo = new ASGenFunctionInformation();
                        functionInfo.setAnnotValue(annotValue);
                        if (!validateDeclarationExists(function, buildContext, ASGenerationErrorMessages.FUNC_DOES_NOT_EXIST, annotName, funcName, managingService.getName(), entity.getName()))
                        	continue;
                        // The function is stored only when its signature fits its create, update,
                        // delete or get annotation; annotations with other names pass here
                        // unchecked.
                        if (!validateManagedFunctionAnnots(entity, function, annotName, functionInfo, buildContext, managingService))
                        	continue;
		                functionInfo.setFunction(function);
		                functionInfo.setEntity(entity.getName());
		                functionInfo.setFunctionType(annotName);
	                    Map<String, ASGenFunctionInformation> currentFuncMap = currentInfo.getFunctionInfoMap();
	                	if (currentFuncMap == null) {
		                	currentFuncMap = new HashMap<String, ASGenFunctionInformation>();
		                	currentInfo.setFunctionInfoMap(currentFuncMap);
		                }
	                	currentFuncMap.put(funcName, functionInfo);	                	
            		}
            	}
        	}
    	}
    	
		return managedMap;
    }
	
	
    /**
     * Returns an unqualified version of a class name.
     * 
     * Example: gent.model.Customer --> Customer
     */
    public static String unqualify(String s) {
    	return NameUtil.unqualify(s);
    }
    

	
    /**
     * Returns the information on the primitive identity properties of entity
     * (following its "key chain" to the terminal primitive types), keyed by
     * property name, as computed by EntityHelper.
     */
    public Map<String,PrimitiveIdInfoBean> getPrimitiveIdPropsInfo(Model model, Entity entity, boolean includeOwn) {
        return EntityHelper.getPrimitiveIdentityPropertiesClosure(entity, model, includeOwn);
    }
    

    /**
     * Returns a Collection<String> of the resource bundles used by the given Entity
     */
    public Collection<String> getAllResourceBundles(Entity entity, TermFormatter formatter){
    	HashSet<String> allBundles = new HashSet<String>();
    	for(Property property: entity.getProperties()){
    		Style style = property.getStyle();
    		if(style!=null){
    			for(LocalizeableStyleMessage message:style.getMessageAspects().values()){
    				// Bundles from message aspects and validations are collected into a set, so
    				// each name appears once.
    				if(message.getBundle()!=null){
    					allBundles.add(message.getBundle());
    				}
    			}
        		for(Validation validation:style.getValidations()){
    				if(validation.getBundle()!=null){
    					allBundles.add(validation.getBundle());
    				}
        		}
    		}
    	}
    	return allBundles;
    }
    
    /*
     * Returns a map of entities referenced by this entity's associations. The returned map maps
     * each entity to all of this entity's associations that target it.
     */
	public Map<Entity, Collection<Property>> getAllToOneAssociatedEntities(Entity entity) {
		HashMap<Entity, Collection<Property>> allEntities = new HashMap<Entity, Collection<Property>>();
		for(Property property:entity.getAssociationProperties()){
			if(property.getType().isEntity()){
				// property.getType() is a Type but serves as the key of an Entity map; this relies
				// on the entity and its type being the same object, as the cast on the next line
				// shows.
				if(!allEntities.containsKey(property.getType())){
					allEntities.put((Entity)property.getType(), new ArrayList<Property>());
				}
				allEntities.get(property.getType()).add(property);
			}
			
		}
		return allEntities;
	}

	
    public String getRemoteClassTag(Model model, Entity entity){
    	String remoteClassAnnot = entity.getAnnotationItem(ASGenerationUtils.ANNOT_GROUP_SERVER_PROPS, ASGenerationUtils.SERVER_PROPS_REMOTECLASS);		    	
		String remoteClassString = null;
		if (remoteClassAnnot != null) {
			remoteClassString = remoteClassAnnot;
		} else { //must calc
			String serverTypeAnnot = entity.getAnnotationItem(ASGenerationUtils.ANNOT_GROUP_SERVER_PROPS, ASGenerationUtils.SERVER_PROPS_SERVER_TYPE);
			// An LCDS server type with no explicit RemoteClass gives a tag qualified with the
			// model name, such as "TestModel.Customer".
			if (serverTypeAnnot != null && serverTypeAnnot.equals(LCDS_CONSTANT)) {
				remoteClassString = model.getName()+"."+entity.getName();
			} else {				
				String includeRemoteClassAnnot = entity.getAnnotationItem(ASGenerationUtils.ANNOT_GROUP_SERVER_PROPS, ASGenerationUtils.SERVER_PROPS_INCLUDEREMOTECLASS);
				// Without "nonempty", the tag is ">" plus the entity name; with "nonempty" it
				// stays null.
				if (includeRemoteClassAnnot == null || !includeRemoteClassAnnot.equals(ASGenerationUtils.SERVER_PROPS_INCLUDEREMOTECLASS_NONEMPTY)) {
					remoteClassString = REMOTE_CLASS_NO_CLASS_PREFIX+entity.getName();
				} //else stays null
			}
		}
		
		return remoteClassString;

	}
	
}
