/*
 * Holds the message templates for errors and warnings raised while generating ActionScript code
 * from a model, one public constant per problem. Each template carries numbered placeholders such
 * as {0} and {1}, which a formatter fills by argument position, so a caller must pass its
 * arguments in the order the text implies. The class has no state and no methods, and callers read
 * the constants directly. Many templates share a lead-in where {0} is the annotation text, {1} the
 * managing service and {2} the entity.
 */
package fiber.gen.as.utils;

/**
 * A class to contain static strings for various error messages produced by
 * the AS code generators.
 */
public class ASGenerationErrorMessages
{
	/**
	 * Takes two arguments: {0} is the name of the managing service that could not be found and {1}
	 * is the entity that names it.
	 */
	public static final String MANAGING_SERVICE_NOTFOUND = "Managing service \"{0}\" " +
			"for entity \"{1}\" not found in model";
	
	public static final String MANAGED_ENTITY_NOTPERISTENT = "Entity \"{0}\" is not " +
			"persistent.  Managed entities must be persistent";
	
	/**
	 * Takes four arguments: the annotation, the function it names, the managing service searched,
	 * and the entity.
	 */
	public static final String FUNC_DOES_NOT_EXIST = "\"{0}\" annotation specified for " +
			"function \"{1}\" that does not exist for managing service \"{2}\" of entity \"{3}\"";
	
	/**
	 * {0} is the full property specifier as written, {1} the entity searched, and {2} the property
	 * name taken from that specifier.
	 */
	public static final String ILLEGAL_PROP_SPEC = "Illegal property specifier \"{0}\".  " +
			"Entity \"{1}\" does not contain a \"{2}\" data property.";
	
	/**
	 * The text limits the delete annotation's argument to nothing, "id" or "item".
	 */
	public static final String ILLEGAL_DELETE_ANNOT_ARGS = "Illegal annotation, \"{0}\", specified for delete function " +
			"of managing service \"{1}\" of entity \"{2}\".  Delete function argument may either be left out or be \"id\" or \"item\"";

	/**
	 * The text states the two signatures a matching delete function may have: one argument of the
	 * entity type, or one argument per identity property with matching types.
	 */
	public static final String INCORRECT_DELETE_ANNOT_ARGS_COUNT = "Illegal annotation, \"{0}\", specified for delete function " +
			"of managing service \"{1}\" of entity \"{2}\".  The matching function must either have exactly one argument matching the type " +
			"of the managed entity or as many arguments as the number of identity properties of the managed entities, again with " +
			"matching types.";
	
	public static final String ILLEGAL_CREATE_ANNOT_ARGS = "Illegal annotation, \"{0}\", specified for create function " +
			"of managing service \"{1}\" of entity \"{2}\".  Create function argument may either be left out or be set to \"item\"";

	public static final String ILLEGAL_CREATE_ANNOT_MATCH = "Illegal annotation, \"{0}\", specified for create function " +
			"of managing service \"{1}\" of entity \"{2}\".  Create function argument must match the entity type being managed";
	
	public static final String ILLEGAL_UPDATE_ANNOT_MATCH = "Illegal annotation, \"{0}\", specified for update function " +
			"of managing service \"{1}\" of entity \"{2}\".  Update function argument must match the entity type being managed";
	
	public static final String INCORRECT_CREATE_ANNOT_ARGS_COUNT = " Illegal annotation, \"{0}\", specified for create function " +
			"of managing service \"{1}\" of entity \"{2}\".  The matching function must have exactly one argument";

	/**
	 * Unlike the create variant, this one takes a fourth argument, {3}, the number of arguments
	 * the update function is expected to have.
	 */
	public static final String INCORRECT_UPDATE_ANNOT_ARGS_COUNT = "Illegal annotation, \"{0}\", specified for update function " +
			"of managing service \"{1}\" of entity \"{2}\".  The matching function must have exactly {3} arguments";
	
	/**
	 * The text accepts "item" on its own, or any combination of "item", "origItem" and "changes"
	 * that includes "item".
	 */
	public static final String ILLEGAL_UPDATE_ANNOT_ARGS = "Illegal annotation, \"{0}\", specified for update function " +
			"of managing service \"{1}\" of entity \"{2}\".  Update function argument may either be left out, be set to \"item\", " +
			"or to a combinatiion of \"item\", \"origItem\", \"changes\" that includes \"item\"";
	
	public static final String INCORRECT_GET_ANNOT_ARGS_COUNT = "Illegal annotation, \"{0}\", specified for get function " +
			"of managing service \"{1}\" of entity \"{2}\".  The annotation must have the same number of arguments as the matching " +
			"function.";
	
	/**
	 * Raised when the get function's arguments do not line up with the managed entity's identity
	 * properties.
	 */
	public static final String GET_ANNOT_ARGS_IDMISMATCH = "Illegal annotation, \"{0}\", specified for get function " +
			"of managing service \"{1}\" of entity \"{2}\".  Get function arguments must match the identity " +
			"properties of the managed entity";
	
	/**
	 * {0} is the function name that cannot be used and {1} the service that declares it.
	 */
	public static final String ILLEGAL_COMMIT_FUNCTION = "The ActionScript Service Wrapper Generator does not support services " +
			"containing a function named \"{0}\".  Please modify the name of this function in service \"{1}\"";

	/**
	 * {0} is the fill function and {1} the paging parameter it lacks; the text tells the user that
	 * the signature was left as it was.
	 */
	public static final String PAGE_ENABLED_FUNC_MISSING_ARGS = "Fill function \"{0}\" with paging enabled does not contain a " +
			"\"{1}\" parameter.  Signature not modified.";

	/**
	 * Takes only the fill function name; the text states that positional paging needs at least two
	 * arguments.
	 */
	public static final String PAGE_ENABLED_POSPARAM_FUNC_MISSING_ARGS = "Fill function \"{0}\" with paging enabled and positional " +
			"paging parameters contains less than two arguments.  Signature not modified.";

	public static final String UNDERSCORE_MODEL_NAME = "The name \"_model\" is a reserved word in Value Object Generation.  Please " +
			"modify this name in your entity definition.";

	/**
	 * Has no placeholders, so it is passed without arguments.
	 */
	public static final String LCDS_BACKED_ENTITY = "The model may not contain any LCDS backed entities.";

	public static final String LCDS_CUSTOM_BACKED_NEED_DESTINATION = "The " +
		"ServerProperties.Destination annotation must be set for custom destinations.";
	
	/**
	 * {0} is the channel set name that the model level does not define.
	 */
	public static final String NO_CHANNELSET_ATMODEL_LEVEL = "No channel set with name \"{0}\" is defined at the model level.";

	/**
	 * {0} is the count function, {1} the fill function it serves, {2} the managing service and {3}
	 * the entity.
	 */
	public static final String COUNT_DOESNOTMATCH_FILL = "Argument types for the count function \"{0}\" specified for fill function \"{1}\" of " +
			"managing service \"{2}\" of entity \"{3}\" must match that of the fill function.";
	
	public static final String NAME_KEYWORD_CLASH_ENTITY = "ActionScript generation is not supported for entities whose " +
			"names clash with ActionScript keywords.  Entity \"{0}\" clashes with an AS keyword.";
	
	public static final String NAME_KEYWORD_CLASH_PROPERTY = "ActionScript generation is not supported for entities containing " +
			"properties or methods that clash with ActionScript keywords.  Entity \"{0}\" contains illegal property \"{1}\".";

	public static final String NAME_KEYWORD_CLASH_METHOD = "ActionScript generation is not supported for entities containing " +
			"properties or methods that clash with ActionScript keywords.  Entity \"{0}\" contains illegal method \"{1}\".";
	
	/**
	 * {1} names the function itself; the sibling below is used when the clash is in one of the
	 * function's arguments.
	 */
	public static final String NAME_KEYWORD_CLASH_FUNCTION = "ActionScript generation is not supported for services " +
			"containing " +
			"functions or function arguments that clash with ActionScript keywords.  Service \"{0}\" contains illegal function \"{1}\".";
	
	/**
	 * {2} is the argument name that clashes, and {1} is the function that declares it.
	 */
	public static final String NAME_KEYWORD_CLASH_FUNCTION_ARG = "ActionScript generation is not supported for services " +
			"containing " +
			"functions or function arguments that clash with ActionScript keywords.  Service \"{0}\" contains function \"{1}\" with " +
			"illegal argument \"{2}\".";

	public static final String SERVICETYPE_ANNOT_NEEDED = "\"ServiceControl\" annotation must be set when \"ServiceType\" is set " +
			"to \"AbstractServiceExtension\"";

	/**
	 * {0} is the single name that the entity and the service share, ignoring case.
	 */
	public static final String CASE_INSENSITIVE_COLLISION = "The ActionScript Generator does not support models where an entity and " +
			"service have case-insensitive identical names.  The model contains a service and an entity called \"{0}\"";
}
