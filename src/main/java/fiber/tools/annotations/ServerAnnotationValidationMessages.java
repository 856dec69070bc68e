/*
 * Error message templates for the server annotation validator. Each {n} placeholder is filled by
 * position from the Object[] passed alongside the template. Adding or reordering placeholders
 * means changing every call that supplies those arrays.
 */
package fiber.tools.annotations;

public class ServerAnnotationValidationMessages 
{
    /**
     * This message takes no arguments. It is reported with an empty argument array when an
     * LCDS-managed, non-custom-destination entity exists but no datasource setting is found.
     */
    public static final String MUST_SET_DATASOURCE = "The annotation \"datasource\" must be set on the model for deployment."; 
    public static final String MUST_BE_PERSISTENT = "The entity \"{0}\" can not " +
    		"be managed by Data Services as it is not a persistent " +
    		"entity";
    public static final String DEPENDS_NON_LCDS = "The entity \"{0}\" depends " +
    		"on the following non-LCDS entities: {1}";
    public static final String DEPENDS_NON_PERSISTENT = "The entity \"{0}\" depends " +
			"on the following non-persistent entities: {1}";
    public static final String UNSUPPORTED_OPAQUE = "The entity \"{0}\" has " +
			"a property ({1}) of type opaque, which is not supported";
    
    public static final String UNKNOWN_MODEL_ANNOT = "Unknown annotation \"{0}\" included in " +
    		"the \"{1}\" annotation group for the model.";
    /**
     * Three placeholders, in this order: annotation name, entity name, annotation group.
     */
    public static final String UNKNOWN_ENTITY_ANNOT = "Unknown annotation \"{0}\" on entity, " +
    		"\"{1}\", included in the \"{2}\" annotation group.";
    public static final String UNKNOWN_PROPERTY_ANNOT = "Unknown annotation \"{0}\" " +
    		"for the property \"{1}\" on the \"{2}\" entity included in the annotation group " +
    		"\"{3}\".";
    /**
     * Five placeholders: value, annotation, property, entity and group. Both the data property
     * check and the id property check use it.
     */
    public static final String UNKNOWN_PROPERTY_ANNOT_VALUE = "Unknown annotation value \"{0}\" " +
    		"specified for annotation \"{1}\" for the property \"{2}\" on the \"{3}\" entity " +
    		"included in the annotation group \"{4}\".";
    public static final String UNKNOWN_ENTITY_ANNOT_VALUE = "Unknown annotation value \"{0}\" " +
    		"specified for annotation \"{1}\" on entity, \"{2}\", in annotation group \"{3}\".";
    public static final String 	CLUSTER_REF_REQUIRED = "The entity \"{0}\" requires " +
    		"\"cluster-ref\" when specifying \"shared-backend\".";
    
    /**
     * Both filter messages take the filter name first, then the entity name.
     */
    public static final String FILTER_USE_JPQL = "The filter \"{0}\" specified for entity \"{1}\" must start with \"jpql:\".";
    public static final String FILTER_MISSING_QUERY = "The filter \"{0}\" specified for entity \"{1}\" must include a query attribute.";
    
}
