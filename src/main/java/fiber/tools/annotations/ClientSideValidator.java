package fiber.tools.annotations;

import fiber.core.api.Declaration;
import fiber.core.api.Definition;
import fiber.core.api.entity.CriteriaFilter;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.Filter;
import fiber.core.api.entity.Method;
import fiber.core.api.entity.PassthroughFilter;
import fiber.core.api.entity.Property;
import fiber.core.api.entity.Variant;
import fiber.core.api.service.Function;
import fiber.core.api.service.Service;
import fiber.core.api.type.FunctionType;
import fiber.core.api.type.Type;
import fiber.core.impl.AbstractAnnotationValidator;
import fiber.core.impl.LocationImpl;
import fiber.core.impl.service.FunctionImpl;
import fiber.core.impl.service.ServiceImpl;
import fiber.core.util.StringUtils;
import fiber.gen.as.utils.ASGenerationErrorMessages;
import fiber.gen.as.utils.ASGenerationUtils;
import fiber.gen.as.wrapper.ASServiceWrapperGenerator;
import fiber.gen.as.wrapper.ServiceCollectionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Performs the annotation validation needed for ActionScript generation and
 * provides the model's services, including the implicit services generated
 * for LCDS managed entities.
 */
public class ClientSideValidator extends AbstractAnnotationValidator
    implements ServiceCollectionProvider
{
    /** The ID for this annotation handler. */
    public static final String ID = "fiber.tools.annotations.ClientSideValidator";
    
    /** The currently visited service. */
    private Service currentService = null;
    
    /** A map from Functions to their parent Services. */
    private Map<Function, Service> parentServicesMap;
    
    /** A map from Filters to their parent Entities */
    private Map<Filter, Entity> parentEntitiesMap;
    
    /** A map from declarations to their property specifiers */
    private Map<Declaration, Collection<String>> propertySpecifiersMap;
    
    // Name prefixes of the functions generated for an implicit service
    private static final String DELETE_FUNCTION_NAME = "delete";
    
    /**
     * The update and delete functions reuse the create function's argument expression, so all
     * three take the entity under its uncapitalized name.
     */
    private static final String UPDATE_FUNCTION_NAME = "update";
    
    /**
     * Return type expression given to every generated create, update and delete function.
     */
    private static final String VOID_FUNCTION_RETURN_TYPE = "void";
    
    private static final String CREATE_FUNCTION_NAME = "create";
    
    // The set of ActionScript keywords
    private static Set<String> actionScriptKeywords = new HashSet<String>();
    
    // Caches to improve runtime performance
    /** Cache of all Services */
    private Collection<Service> allServicesCache;
    
    /** Cache of only Implicit Services */
    private Map<String, Service> implicitServicesCache;
    
    /** Cache of only Annotated Services */
    private Collection<Service> annotatedServicesCache;
    
    /** Cache of only unAnnotatedServices */
    private Collection<Service> unAnnotatedServicesCache;
    
    /**
     * Lower-cased names of every service and entity visited so far; shared by both kinds, so a
     * service "Foo" and an entity "foo" collide.
     */
    private Set<String> seenDefintionNames;
    
    static
    {
        // Names are matched exactly, so both "Case" and "case" are listed; entity names are
        // uncapitalized before lookup, so "String" as an entity name matches here.
        actionScriptKeywords.add("ArgumentError");
        actionScriptKeywords.add("Array");
        actionScriptKeywords.add("Boolean");
        actionScriptKeywords.add("Case");
        actionScriptKeywords.add("case");
        actionScriptKeywords.add("Class");
        actionScriptKeywords.add("Date");
        actionScriptKeywords.add("DefinitionError");
        actionScriptKeywords.add("EvalError");
        actionScriptKeywords.add("Function");
        actionScriptKeywords.add("in");
        actionScriptKeywords.add("int");
        actionScriptKeywords.add("Math");
        actionScriptKeywords.add("Namespace");
        actionScriptKeywords.add("Number");
        actionScriptKeywords.add("Object");
        actionScriptKeywords.add("QName");
        actionScriptKeywords.add("RangeError");
        actionScriptKeywords.add("ReferenceError");
        actionScriptKeywords.add("RegExp");
        actionScriptKeywords.add("SecurityError");
        actionScriptKeywords.add("String");
        actionScriptKeywords.add("SyntaxError");
        actionScriptKeywords.add("TypeError");
        actionScriptKeywords.add("uint");
        actionScriptKeywords.add("URIError");
        actionScriptKeywords.add("Vector");
        actionScriptKeywords.add("VerifyError");
        actionScriptKeywords.add("XML");
        actionScriptKeywords.add("XMLList");
        actionScriptKeywords.add("toString");
        actionScriptKeywords.add("valueOf");
    }
    
    public ClientSideValidator()
    {
        super();        
    }
    
    /**
     * Returns null for a function not seen by visitFunction since the last preProcess.
     */
    public Service getParentService(Function function)
    {
        return parentServicesMap.get(function);
    }
    
    /**
     * Returns null for a filter not seen by visitFilter since the last preProcess.
     */
    public Entity getParentEntity(Filter filter)
    {
        return parentEntitiesMap.get(filter);
    }
    
    /**
     * Returns the filter that backs the given function.
     * <p>
     * Returns null if the parent service of the function is not implicit, or
     * if the corresponding entity has no filter with the same name as this
     * function.
     * @param function The function to return the backing filter of.
     * @return The filter that the function corresponds to, or null if
     *         one can not be found.
     */
    public Filter getBackingFilter(Function function)
    {
        Filter retVal = null;
        
        Service parentService = getParentService(function);
        
        // Throws NullPointerException if the function was never visited, because no parent service
        // is recorded for it.
        if (parentService.isImplicit())
        {
            // Just because the parent service is implicit doesn't mean there is
            // a 1-1 relationship with the function and a declared filter with
            // the same name (there is if this was generated via a custom 
            // destination, which would be a declared filter, but not if the 
            // service was generated via an LCDS destination, which would be 
            // an implicit filter.)
            retVal = parentService.getCorrespondingEntity().getFilter(function.getName()); 
        }
        
        return retVal;
    }
    
    /**
     * Determines if the given entity is managed by LCDS.
     * @param entity The entity to test if it is managed by LCDS.
     * @return True if the given entity is managed by LCDS, false otherwise.
     */
    public boolean isLCDSManaged(Entity entity)
    {
        return ServerAnnotationConstants.ANNOT_SERVER_LCDS.equals(entity.getAnnotationItem(
            ServerAnnotationConstants.ANNOT_SERVER_PROPS,
            ServerAnnotationConstants.ANNOT_SERVER_TYPE));
    }
    
    /**
     * Returns the property specifier of the given filter.
     * 
     * @param filter The filter to return the property specifier of.
     * @return The property specifier of the given filter or null if unspecified.
     */
    public Collection<String> getPropertiesInSpecifier(Filter filter)
    {
        return propertySpecifiersMap.get(filter);
    }
    
    /**
     * Returns the property specifier of the given function or its backing
     * filter if appropriate.
     *   
     * @param function The function to return the property specifier of
     *                 or the backing filter.
     * @return The property specifier of the given function or its backing
     *         filter if appropriate.
     */
    public Collection<String> getPropertiesInSpecifier(Function function)
    {
        // An implicit service's function takes its specifier from the backing filter; other
        // functions use their own entry.
        Filter backingFilter = getBackingFilter(function);
        
        if (backingFilter != null)
        {
            return propertySpecifiersMap.get(backingFilter);
        }
        else
        {
            return propertySpecifiersMap.get(function);
        }
    }
    
    /**
     * Returns the data management annotation group of the given function. 
     * Note that this function is applied to the backing filter if the
     * function belongs to an implicit service generated from an LCDS 
     * destination.
     * 
     * @param function The function to return the data management annotation group
     *                 of.
     * @return The data management annotation group of the given function.
     */
    public Map<String, String> getDataManagementInfo(Function function)
    {
        Map<String, String> dataManagementAnnotations = null;
        
        // Implicit services are backed by the filters of their entity
        if (getParentService(function).isImplicit())
        {
            // For an implicit service this assumes the entity has a filter named after the
            // function; otherwise getBackingFilter returns null and this call throws.
            dataManagementAnnotations = getBackingFilter(function).getAnnotationGroup(
                ServerAnnotationConstants.DMS_ANNOTATION_GROUP);
        }
        else
        {
            // Use the annotation group named after the function on the returned entity
            Entity entity = getCorrespondingEntity(function);
            if (entity != null)
            {
                dataManagementAnnotations = entity.getAnnotationGroup(function.getName());
            }
        }
        
        return dataManagementAnnotations;
    }
    
    /**
     * Returns the data management annotation of the given name of the 
     * given function. 
     * Note that this function is applied to the backing filter if the
     * function belongs to an implicit service generated from an LCDS 
     * destination.
     * 
     * @param function The function to return the data management annotation 
     *                 of.
     * @param annotation The annotation name in the data management group to return.
     * @return The data management annotation of the given function.
     */
    public String getDataManagementAnnotation(Function function, String annotation)
    {
        Map<String, String> dmsAnnotGroup = getDataManagementInfo(function);
        return getAnnotationItem(dmsAnnotGroup, annotation);
    }
    
    public void setDataManagementAnnotation(Function function, String annotation, 
        String value)
    {
        // Implicit services are backed by the filters of their entity
        if (getParentService(function).isImplicit())
        {
            Filter filter = getBackingFilter(function);
            
            // An implicit filter cannot hold annotations; call makeFilterExplicit first to get a
            // declared copy.
            if (filter.isImplicit())
            {
                throw new UnsupportedOperationException("Cannot set annotations " +
                    "on an implicit filter.");
            }
            
            filter.setAnnotationItem(ServerAnnotationConstants.DMS_ANNOTATION_GROUP, 
                annotation, value);
        }
        else
        {
            Entity entity = getCorrespondingEntity(function);
            if (entity == null)
            {
                throw new IllegalArgumentException("Function " + function.getName() 
                    + " does not return a persistent entity");
            }
            
            entity.setAnnotationItem(function.getName(), annotation, value);
        }
    }
    
    /**
     * Replaces an implicit filter with a declared criteria filter of the same name, location and
     * criteria, added to the same parent entity, so annotations can be set on it. Null and
     * declared filters are returned unchanged. The parent entity must have been recorded by
     * visitFilter.
     */
    public Filter makeFilterExplicit(Filter filter)
    {
        if (filter != null && filter.isImplicit())
        {
            // Implicit filters are assumed to be criteria filters; any other kind would throw
            // ClassCastException here.
            CriteriaFilter implicitFilter = (CriteriaFilter) filter;
            
            Filter newFilter = resolver.getDefinitionFactory().
                newCriteriaFilter(
                    implicitFilter.getLocation(), 
                    implicitFilter.getName(), 
                    implicitFilter.getCriteriaExpression(), 
                    null);
            
            getParentEntity(implicitFilter).addChild(newFilter);
            
            return newFilter;
        }
            
        return filter;    
    }
    
    /**
     * Returns the annotation item of the given name from the given annotation
     * group if the data management annotation group exists, and if that
     * annotation exists.  Returns null if it does not exist, or if it 
     * exists but contains an empty string.
     * @param annotations The annotations to return the requested item from.
     * @param name The name of the annotation to return in the group of
     *             the given annotations.
     * @return The annotation item of the given name from the given annotation
     *         group if the data management annotation group exists, and if that
     *         annotation exists.  Returns null if it does not exist, or if it 
     *         exists but contains an empty string.
     */
    private String getAnnotationItem(Map<String, String> annotations, String name)
    {
        String value = null;
        if (annotations != null)
        {
            value = annotations.get(name);
            if (value != null)
            {
                value = value.trim();
                // A value of only whitespace is treated as absent, e.g. "  " gives null while " id
                // " gives "id".
                value = value.length() > 0 ? value : null;
            }
        }
        return value;
    }
    
    /**
     * Returns the Entity corresponding to the given function, or null if no
     * such entity can be found.  Entities cannot be found for functions like
     * foo() : List, but can be found via functions like foo() : Employee
     * or foo() : List<Employee>.  In the above example, null would be returned
     * for the first example, but the Employee entity would be returned for the
     * second (List<Employee> be transformed to its Employee variant for this
     * method).
     * @param function The function to return the (implicitly) associated
     *                 entity of.
     * @return The associated entity as described above, or null if no
     *         entity can be associated to this function.
     */
    private Entity getCorrespondingEntity(Function function)
    {
        Type functionReturnType = function.getSignature().getReturnType();
        // If function returns a collection, use the type of its elements
        if (functionReturnType.isCollectionType())
        {
            // E.g. List<Employee> becomes Employee; a plain List has no persistent leaf type and
            // yields null.
            functionReturnType = functionReturnType.getLeafType();
        }
        return functionReturnType.isPersistentEntity() ? (Entity) functionReturnType : null;
    }
    
    public String getId()
    {
        return ID;
    }
    
    /**
     * Resets all per-run state so one instance can validate several models; the all-services and
     * unannotated caches are rebuilt lazily after resolution.
     */
    public boolean preProcess()
    {
        parentServicesMap = new IdentityHashMap<Function, Service>();
        parentEntitiesMap = new IdentityHashMap<Filter, Entity>();
        propertySpecifiersMap = new IdentityHashMap<Declaration, Collection<String>>();
        
        allServicesCache = null;
        implicitServicesCache = new HashMap<String, Service>();
        annotatedServicesCache = new ArrayList<Service>();
        unAnnotatedServicesCache = null;
        seenDefintionNames = new HashSet<String>();
        
        return true;
    }

    public boolean visitService(Service service)
    {
        // Errors are counted per visit so only errors raised for this service decide the result.
        buildContext.pushErrorCount();
        
        // Check for illegal case-insensitive identical names
        verifyNoCaseInsensitiveNameCollisions(service);
        // currentService must be set before validate functions are called
        currentService = service;
        
        // Validate no naming collisions including functions
        for (ASServiceWrapperGenerator.Keyword identifier 
                : ASServiceWrapperGenerator.Keyword.values())
        {
            if (service.getFunction(identifier.toString()) != null)
            {
                buildContext.error(ASGenerationErrorMessages.ILLEGAL_COMMIT_FUNCTION, 
                    identifier.toString(), service.getName());
            }
        }
        
        validateChannelSetExistsOnModel(service);
        
        // Only validate annotations for non-implicit services
        if (!service.isImplicit())
        {
            String serviceType = service.getAnnotationItem(
                ASGenerationUtils.ANNOT_GROUP_AS_GEN, 
                ASGenerationUtils.AS_GEN_ANNOT_SERVICETYPE);
            if (serviceType != null)
            {
                if (ASGenerationUtils.AS_GEN_ANNOT_SERVICETYPE_ABSTRACTEXT.equals(serviceType) 
                    && service.getAnnotationItem(
                        ASGenerationUtils.ANNOT_GROUP_AS_GEN,
                        ASGenerationUtils.AS_GEN_ANNOT_SERVICECONTROL) == null)
                {
                    buildContext.error(ASGenerationErrorMessages.SERVICETYPE_ANNOT_NEEDED);
                }
                
                // Only services with an explicit ServiceType count as annotated; implicit services
                // are added in generateImplicitService.
                annotatedServicesCache.add(service);
            }
            
            ASGenerationUtils.validateAnnotations(
                ASGenerationUtils.ANNOT_GROUP_AS_GEN,
                service,
                buildContext);
        }
        
        return buildContext.popErrorCount() == 0;
    }
    
    public boolean visitFunction(Function function)
    {
        buildContext.pushErrorCount();
        
        validateASKeywordsInFunction(function);
        
        parentServicesMap.put(function, currentService);
        
        // Functions of implicit services are not annotation-validated; their data management
        // settings come from backing filters.
        if (!currentService.isImplicit())
        {   
            ASGenerationUtils.validateAnnotations(
                ASGenerationUtils.ANNOT_GROUP_AS_GEN,
                function,
                buildContext);
            
            String propSpec = getAnnotationItem(getDataManagementInfo(function), 
                ASGenerationUtils.DM_FILL_PROP_SPEC);
            if (propSpec != null)
            {                    
                // The corresponding entity may be null when the function returns no persistent
                // entity; validatePropertySpecifier receives it as is.
                Collection<String> properties = ASGenerationUtils.validatePropertySpecifier(
                    getCorrespondingEntity(function),
                    propSpec,
                    buildContext);
                
                if (properties != null)
                {
                    propertySpecifiersMap.put(function, properties);
                }
            }
        }
        
        return buildContext.popErrorCount() == 0;
    }
    
    public boolean visitEntity(Entity entity)
    {
        buildContext.pushErrorCount();
        
        verifyNoCaseInsensitiveNameCollisions(entity);
        
        validateNoUnderscoreModelProp(entity);
        
        validateNoFunctionRefsInSelector(entity);
        
        ASGenerationUtils.validateAnnotations(
            ASGenerationUtils.ANNOT_GROUP_AS_GEN,
            entity,
            buildContext);
        
        ASGenerationUtils.validateAnnotations(
            ServerAnnotationConstants.ANNOT_SERVER_PROPS,
            entity,
            buildContext);
        
        // LCDS entities get a generated service now; it is resolved and validated in postProcess
        // once every entity is visited.
        if (isLCDSManaged(entity))
        {
            // Generate implicit service for LCDS entity
            boolean customDestination = 
                entity.getAnnotationItem(
                    ServerAnnotationConstants.ANNOT_SERVER_PROPS,
                    ServerAnnotationConstants.ANNOT_CUSTOM_DESTINATION_FLAG) != null;
            
            // A custom destination requires an explicit Destination annotation.
            if (customDestination &&
                entity.getAnnotationItem(
                ServerAnnotationConstants.ANNOT_SERVER_PROPS,
                ASGenerationUtils.SERVER_PROPS_DESTINATION) == null)
            {
                buildContext.error(entity.getLocation(),
                    ASGenerationErrorMessages.LCDS_CUSTOM_BACKED_NEED_DESTINATION);
            }
            
            generateImplicitService(entity, customDestination);
            
        }
        else
        {
            ASGenerationUtils.validateAnnotations(
                ASGenerationUtils.ANNOT_GROUP_DM,
                entity, 
                buildContext);
            
            validateFillFuncAnnotations(entity);
        }
        
        validateChannelSetExistsOnModel(entity);
        
        validateASKeywordsInEntity(entity);
        
        // Process all implicit filters associated with this entity.
        // Process children in a new scope.
        resolver.pushTypeScope(entity);
        for (Filter filter : entity.getFilters(Filter.Kind.IMPLICIT))
        {
            visitFilter(filter);
        }
        resolver.popScope();
        
        return buildContext.popErrorCount() == 0;
    }
    
    public boolean visitCriteriaFilter(CriteriaFilter filter)
    {
        return visitFilter(filter);
    }
    
    public boolean visitPassthroughFilter(PassthroughFilter filter)
    {
        return visitFilter(filter);
    }
    
    private void verifyNoCaseInsensitiveNameCollisions(Definition definition)
    {
        // Check if the name matches an already seen name, ignoring case
        if (seenDefintionNames.contains(definition.getName().toLowerCase()))
        {
            buildContext.error(definition.getLocation(), ASGenerationErrorMessages.CASE_INSENSITIVE_COLLISION, definition.getName());    
        }
        
        seenDefintionNames.add(definition.getName().toLowerCase());    
    }
    
    protected boolean visitFilter(Filter filter)
    {
        buildContext.pushErrorCount();
        
        // Relies on the entity type scope being active, as pushed in visitEntity or by the
        // resolver for declared filters.
        Entity parentEntity = getResolver().getAmbientEntity();
        parentEntitiesMap.put(filter, parentEntity);
        
        String propSpec = filter.getAnnotationItem(ServerAnnotationConstants.DMS_ANNOTATION_GROUP,
            ASGenerationUtils.DM_FILL_PROP_SPEC);
        if (propSpec != null)
        {                    
            Collection<String> properties 
                = ASGenerationUtils.validatePropertySpecifier(
                parentEntity,
                propSpec,
                buildContext);
            
            if (properties != null)
            {
                propertySpecifiersMap.put(filter, properties);
            }
        }
        
        return buildContext.popErrorCount() == 0;
    }
    
    public boolean postProcess()
    {
        boolean resolutionSuccess = true;
        // Resolve any implicit definitions
        for (Service service : implicitServicesCache.values())
        {
            // The && chain stops at the first failing phase for a service, but the loop still
            // processes the remaining services.
            resolutionSuccess &= service.buildStructure(resolver, buildContext) &&
                service.parseTerms(resolver, buildContext) &&
                service.typeTerms(resolver, buildContext) &&
                service.checkGuards(resolver, buildContext) &&
                service.acceptAnnotationValidator(this);
        }
        
        // Cleared so a later run cannot attribute functions to a stale service.
        currentService = null;
        
        return resolutionSuccess;
    }
    
    private void validateASKeywordsInEntity(Entity entity)
    {
        // Validate no naming collisions including the entity name itself
        if (actionScriptKeywords.contains(
            StringUtils.uncapitalize(entity.getName())))
        {
            buildContext.error(
                entity.getLocation(), 
                ASGenerationErrorMessages.NAME_KEYWORD_CLASH_ENTITY, entity.getName());
        }
        
        // Entity properties
        for (Property property : entity.getProperties())
        {
            if (actionScriptKeywords.contains(property.getName()))
            {
                buildContext.error(
                    property.getLocation(), 
                    ASGenerationErrorMessages.NAME_KEYWORD_CLASH_PROPERTY, 
                    entity.getName(), 
                    property.getName());
            }
        }
        
        // Entity methods
        for (Method method : entity.getMethods())
        {
            if (actionScriptKeywords.contains(method.getName()))
            {
                buildContext.error(
                    method.getLocation(), 
                    ASGenerationErrorMessages.NAME_KEYWORD_CLASH_METHOD, 
                    entity.getName(), 
                    method.getName());
            }
        }
    }
    
    private void validateASKeywordsInFunction(Function function)
    {
        // Validate no naming collisions around functions
        if (actionScriptKeywords.contains(function.getName()))
        {
            buildContext.error(function.getLocation(), 
                ASGenerationErrorMessages.NAME_KEYWORD_CLASH_FUNCTION, currentService.getName(), function.getName());
        }
        
        // Validate no naming collisions around function arguments
        for (String argName : function.getSignature().getParameterNames())
        {
            if (actionScriptKeywords.contains(argName))
            {
                buildContext.error(function.getLocation(), 
                    ASGenerationErrorMessages.NAME_KEYWORD_CLASH_FUNCTION_ARG,
                    currentService.getName(), function.getName(), argName);                        
            }
        }   
    }
    
    private void validateNoUnderscoreModelProp(Entity entity)
    {
        // Validate no properties, methods or filters named "_model"
        if (entity.getProperty("_model") != null ||
            entity.getMethod("_model") != null ||
            entity.getFilter("_model") != null)
        {
            buildContext.error(ASGenerationErrorMessages.UNDERSCORE_MODEL_NAME);
        }
    }
    
    private void validateNoFunctionRefsInSelector(Entity entity)
    {
        for (Variant variant : entity.getVariants())
        {
            if (variant.getSelectorServiceReferences(
                false, true).size() > 0)
            {
                buildContext.error("ActionScript value object" +
                    " generation not supported" +
                    " for entities containing variants with references to" +
                    " function calls.  Variant with the following selector expression" +
                    " \"{0}\" contains at least one function reference",
                    variant.getSelectorExpression());       
            }
        }
    }
    
    private void validateFillFuncAnnotations(Entity entity)
    {
        String fillFuncs = entity.getAnnotationItem(
            ASGenerationUtils.ANNOT_GROUP_DM,
            ASGenerationUtils.DM_ANNOT_FILL_FUNC);
        if (fillFuncs != null)
        {
            // E.g. "fillA, fillB" yields the groups "fillA" and "fillB" after trimming; a listed
            // name with no group is skipped.
            String[] fillFuncsArr = fillFuncs.split(",");
            for (String fillFunc : fillFuncsArr)
            {
                fillFunc = fillFunc.trim();
                Map<String, String> fillAnnotGroup = entity.getAnnotationGroup(fillFunc);
                if (fillAnnotGroup != null)
                {
                    Set<String> validAnnots = ASGenerationUtils.getSetOfAllValidEntityAnnotations(ASGenerationUtils.ANNOT_GROUP_FILL_FUNC);
                    for (String fillAnnot : fillAnnotGroup.keySet())
                    {
                        if (!validAnnots.contains(fillAnnot))
                        {
                            buildContext.error("Unknown annotation \"{0}\" " +
                                "included in the fill annotation group \"{1}\"",
                                fillAnnot, fillFunc);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Built once per run and requires a resolved model; explicit services come first, then
     * implicit ones.
     */
    public Collection<Service> getAllServices()
    {
        throwIfModelUnresolved("getAllServices");
        if (allServicesCache == null)
        {
            allServicesCache = new ArrayList<Service>();
            allServicesCache.addAll(getExplicitServices());
            allServicesCache.addAll(getImplicitServices());
        }
        return allServicesCache;
    }
    
    public Collection<Service> getAnnotatedServices()
    {
        throwIfModelUnresolved("getAnnotatedServices");
        return annotatedServicesCache;
    }
    
    public Collection<Service> getExplicitServices()
    {
        return resolver.getModel().getServices();
    }
    
    public Collection<Service> getImplicitServices()
    {
        throwIfModelUnresolved("getImplicitServices");
        return implicitServicesCache.values();
    }
    
    /**
     * Model services take precedence over an implicit service with the same name.
     */
    public Service getService(String serviceName)
    {
        throwIfModelUnresolved("getService");
        Service service = resolver.getModel().getService(serviceName);
        if (service == null)
        {
            service = implicitServicesCache.get(serviceName);
        }
        
        return service;
    }
    
    /**
     * Computed once from all services minus annotated ones; later changes to either are not
     * reflected.
     */
    public Collection<Service> getUnAnnotatedServices()
    {
        throwIfModelUnresolved("getUnAnnotatedServices");
        if (unAnnotatedServicesCache == null)
        {
            unAnnotatedServicesCache = new ArrayList<Service>();
            unAnnotatedServicesCache.addAll(getAllServices());
            unAnnotatedServicesCache.removeAll(getAnnotatedServices());
        }
        return unAnnotatedServicesCache;
    }
    
    private void throwIfModelUnresolved(String attemptedCall)
    {
        if (!resolver.getModel().isResolved())
        {
            throw new IllegalStateException(attemptedCall + " cannot be completed " + 
                "before model is fully resolved.");
        }
    }
    
    /**
     * Builds "<Entity>Service" for an LCDS entity, e.g. "Employee" gives EmployeeService with
     * functions createEmployee, updateEmployee and deleteEmployee, each taking (employee :
     * Employee).
     */
    private void generateImplicitService(Entity entity, boolean customDestination)
    {
        ServiceImpl service = new ServiceImpl(null, entity.getName() + "Service");
        service.setImplicit(true);
        service.setCorrespondingEntity(entity);
        service.setAnnotationItem("ServiceTypeGroup", 
            "ServiceBackendType", ServerAnnotationConstants.ANNOT_SERVER_LCDS);
        
        // A custom destination exposes only declared filters; otherwise implicit filters become
        // functions too.
        Filter.Kind filterKind = customDestination ? Filter.Kind.DECLARED : Filter.Kind.ALL;
        
        if (entity.getAnnotationItem(ASGenerationUtils.ANNOT_GROUP_AS_GEN,
            ASGenerationUtils.AS_GEN_ANNOT_PACKAGE) != null)
        {
            service.setAnnotationItem(ASGenerationUtils.ANNOT_GROUP_AS_GEN,
                ASGenerationUtils.AS_GEN_ANNOT_PACKAGE, 
                entity.getAnnotationItem(ASGenerationUtils.ANNOT_GROUP_AS_GEN,                    
                ASGenerationUtils.AS_GEN_ANNOT_PACKAGE));
        }
        
        for (Filter filter : entity.getFilters(filterKind))
        {
            FunctionType filterFuncType = filter.getSignature();
            
            // Construct argument code fragment
            StringBuilder argExpr = new StringBuilder();
            // Builds an argument list such as "a : String, b : int" from the filter signature.
            for (int i = 0; i < filterFuncType.getArity(); i++)
            {
                if (i != 0)
                {
                    argExpr.append(", ");
                }
                argExpr.append(filterFuncType.getParameterName(i)).append(" : ").
                    append(filterFuncType.getParameterType(i).getExpression());
            }
            
            FunctionImpl function = 
                FunctionImpl.newPrototype(new LocationImpl(""), 
                filter.getName(),
                argExpr.toString(),
                filter.getSignature().getReturnType().getExpression());
            
            // Marked as already analyzed for the generated function.
            function.setAnnotationItem(
                "analyze group",
                "analyzed", "true");
            
            service.addFunction(function);
        }
        
        // Create create, update and delete functions
        String createName = CREATE_FUNCTION_NAME + entity.getName();
        String createArgExpr = StringUtils.uncapitalize(entity.getName()) + " : " +
            entity.getName();
        FunctionImpl createFunction = FunctionImpl.newPrototype(new LocationImpl(""), 
            createName, createArgExpr, VOID_FUNCTION_RETURN_TYPE);
        service.addFunction(createFunction);
            
        String updateName = UPDATE_FUNCTION_NAME + entity.getName();
        String updateArgExpr = createArgExpr;
        FunctionImpl updateFunction = FunctionImpl.newPrototype(new LocationImpl(""), 
            updateName, updateArgExpr, VOID_FUNCTION_RETURN_TYPE);
        service.addFunction(updateFunction);
        
        String deleteName = DELETE_FUNCTION_NAME + entity.getName();
        String deleteArgExpr = createArgExpr;
        FunctionImpl deleteFunction = FunctionImpl.newPrototype(new LocationImpl(""), 
            deleteName, deleteArgExpr, VOID_FUNCTION_RETURN_TYPE);
        service.addFunction(deleteFunction);
            
        // Keyed by service name, so a second entity producing the same name replaces the earlier
        // service.
        implicitServicesCache.put(service.getName(), service);
        annotatedServicesCache.add(service);
    }
    
    private void validateChannelSetExistsOnModel(Definition definition)
    {
        // No channel set validation is performed.
    }
}
