/*
 * Validates server-side data-management annotations while a model is walked. visitModel,
 * visitEntity, visitDataProperty, visitIdProperty and visitPassthroughFilter each report problems
 * through the inherited buildContext and return false if any were found, without stopping at the
 * first error. Nearly every check applies only to entities whose server type annotation equals
 * ANNOT_SERVER_LCDS. The property and filter visitors take their entity from the resolver's
 * ambient entity rather than a parameter, so they must be called while that entity is current.
 * Allowed annotation names and values come from lookup tables built on first request and cached in
 * two static maps shared by all instances.
 */
package fiber.tools.annotations;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.entity.DataProperty;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.IdProperty;
import fiber.core.api.entity.PassthroughFilter;
import fiber.core.impl.AbstractAnnotationValidator;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ServerAnnotationValidator extends AbstractAnnotationValidator
    implements ServerAnnotationConstants
{
    public static final String ID = "SERVER_SIDE_ANNOTATION_VALIDATOR";
    
    public String getId()
    {
        return ID;
    }
    
    public boolean visitModel(Model model)
    {
        boolean valid = true;
        // If any non-custom-destination entity is LCDS-managed, a datasource must
        // be configured on the model
        boolean enforceDatasource = false;
        // Only the first qualifying entity matters, so the loop breaks as soon as one is found. A
        // model with no entities never enforces a datasource.
        for (Entity entity : model.getEntities())
        {
            if (isLCDSManaged(entity) &&
                ! isCustomDestination(entity))
            {
                enforceDatasource = true;
                break;
            }
        }
        // Any one of three settings satisfies the requirement: a datasource annotation, a
        // hibernate datasource annotation, or the hibernate URL and driver class together. For
        // example, a URL with no driver class still fails.
        if (enforceDatasource &&
            model.getAnnotationItem(DMS_ANNOTATION_GROUP, ANNOT_DATASOURCE) == null &&
            model.getAnnotationItem(DMS_ANNOTATION_GROUP,
                ANNOT_HIBERNATE_DATASOURCE) == null &&
            (model.getAnnotationItem(DMS_ANNOTATION_GROUP, ANNOT_HIBERNATE_URL) == null ||
            model.getAnnotationItem(DMS_ANNOTATION_GROUP, ANNOT_HIBERNATE_DRIVER_CLASS) == null))
        {
            buildContext.error(
                ServerAnnotationValidationMessages.MUST_SET_DATASOURCE,
                new Object[]{});
            // valid is only cleared and the method does not return early, so the model annotation
            // checks below still run and add their own errors in the same pass.
            valid = false;
        }
        
        // Check for bad model annotations
        if (! validateModelAnnotations(model, buildContext))
        {
            valid = false;
        }
        
        return valid;
    }
    
    /**
     * A persistent LCDS entity gets four independent checks, and each runs even if an earlier one
     * failed, so all errors surface together. A non-persistent LCDS entity gets only a
     * MUST_BE_PERSISTENT error. Persistent entities that are not LCDS-managed pass untouched.
     */
    public boolean visitEntity(Entity entity)
    {
        boolean valid = true;
        
        if (entity.isPersistentEntity())
        {
            if (isLCDSManaged(entity))
            {
                // An LCDS-managed entity may not aggregate non-persistent entities
                if (! checkNonPersistent(entity))
                {
                    valid = false;
                }
                
                // All persistent entities associated with this entity must be
                // LCDS-managed or this entity can not be managed as well.
                if (! checkNonLCDS(entity))
                { 
                    valid = false;
                }
                
                // Check for opaque types
                if (! checkNoOpaqueTypes(entity))
                {
                    valid = false;
                }
                
                // Entity DMS annotations are validated only for persistent LCDS entities. A
                // non-persistent one is reported only for not being persistent.
                if (!validateEntityAnnotations(entity, buildContext))
                    valid = false;
            }
        }
        else
        {
            // This isNonPersistentEntity test is separate from the outer isPersistentEntity test,
            // so an entity reporting false for both produces no error here.
            if (entity.isNonPersistentEntity() && isLCDSManaged(entity))
            {
                // Non-persistent entities can not be LCDS-managed
                buildContext.error(
                    ServerAnnotationValidationMessages.MUST_BE_PERSISTENT,
                    new Object[]{entity.getName()});
                valid = false;
            }
        }
        return valid;
    }
    
    /**
     * The owning entity is not a parameter; it is the resolver's ambient entity. Property
     * annotations are checked only when that entity is LCDS-managed.
     */
    public boolean visitDataProperty(DataProperty dataProperty)
    {
        boolean valid = true;
        
        Entity entity = getResolver().getAmbientEntity();
        if (isLCDSManaged(entity))
        {
            if (!validatePropertyAnnotations(entity, dataProperty, buildContext))
                valid = false;
        }
        
        return valid;
    }
    
    /**
     * Follows the same pattern as visitDataProperty but validates against the ID_DMS tables, which
     * also allow STRATEGY and GENERATOR.
     */
    public boolean visitIdProperty(IdProperty idProperty)
    {
        boolean valid = true;
        
        Entity entity = getResolver().getAmbientEntity();
        if (isLCDSManaged(entity))
        {
            if (!validateIdPropertyAnnotations(entity, idProperty, buildContext))
                valid = false;
        }
        
        return valid;
    }
    
    /**
     * Filters are checked only on LCDS entities that use neither a custom assembler (at entity or
     * model level) nor a custom destination. A missing query and a query without the jpql: prefix
     * are separate errors, and at most one of them is reported per filter.
     */
    public boolean visitPassthroughFilter(PassthroughFilter filter)
    {
        boolean valid = true;
        Entity entity = getResolver().getAmbientEntity();
        if (isLCDSManaged(entity) &&
            ! isCustomAssembler(entity) &&
            ! isCustomDestination(entity))
        {
            // A null result from getQuery is how a missing query attribute shows up here.
            String query = filter.getQuery();
            if (query == null)
            {
                // Missing query attribute
                buildContext.error(
                    ServerAnnotationValidationMessages.FILTER_MISSING_QUERY,
                    new Object[]{filter.getName(), entity.getName()});
                valid = false;
            }
            else
            {
                // The prefix test is exact and case-sensitive. For example, "JPQL:select ..." or a
                // query with a leading space is reported as FILTER_USE_JPQL.
                if (! query.startsWith("jpql:"))
                {
                    // Passthrough filters must use jpql on the default
                    // assembler.
                    buildContext.error(
                        ServerAnnotationValidationMessages.FILTER_USE_JPQL,
                        new Object[]{filter.getName(), entity.getName()});
                    valid = false;
                }
            }
        }
        return valid;
    }
    
    /**
     * Gate for nearly every check in this class. It is applied to the visited entity and, in
     * checkNonLCDS, to each associated entity.
     */
    protected boolean isLCDSManaged(Entity entity)
    {
        // Compared with ANNOT_SERVER_LCDS case-sensitively; a missing ServerType yields false.
        return ANNOT_SERVER_LCDS.equals(entity.getAnnotationItem(ANNOT_SERVER_PROPS, ANNOT_SERVER_TYPE));
    }
    
    /**
     * Collects every associated entity that is not LCDS-managed into one space-separated list and
     * reports a single DEPENDS_NON_LCDS error for all of them. For example, with associates A
     * (LCDS) and B and C (not LCDS), the {1} argument is "B C " with a trailing space.
     */
    protected boolean checkNonLCDS(Entity entity)
    {
        boolean valid = true;
        Collection<Entity> associatedEntities =  
            entity.getAssociatedEntities(true, false);
        if (associatedEntities.size() > 0)
        { 
            StringBuffer badEntityNames = new StringBuffer();
            for (Entity e : associatedEntities)
            {
                if (! isLCDSManaged(e))
                {
                    badEntityNames.append(e.getName());
                    badEntityNames.append(' ');
                }
            }
            // An empty buffer means every associate is LCDS-managed, so no error is raised and
            // valid stays true.
            if (badEntityNames.length() > 0)
            {
                buildContext.error(
                    ServerAnnotationValidationMessages.DEPENDS_NON_LCDS,
                    new Object[]{entity.getName(), badEntityNames.toString()});
                valid = false;
            }
        }
        return valid;
    }

    /**
     * The persistence of each aggregated entity is not tested; a non-empty collection alone
     * triggers the error. All the names go into one DEPENDS_NON_PERSISTENT message, so aggregates
     * X and Y give "X Y ".
     */
    protected boolean checkNonPersistent(Entity entity)
    {
        boolean valid = true;
        Collection<Entity> aggregatedEntities = 
            entity.getAggregatedEntities(true);
        if (aggregatedEntities.size() > 0)
        {
            StringBuffer nameBuffer = new StringBuffer();
            for (Entity e : aggregatedEntities)
            {
                nameBuffer.append(e.getName());
                nameBuffer.append(' ');
            }
            buildContext.error(
                ServerAnnotationValidationMessages.DEPENDS_NON_PERSISTENT,
                new Object[]{entity.getName(), nameBuffer.toString()});
            valid = false;
        }
        return valid;
    }
    
    /**
     * Compares the leaf type expression of every data property with the exact string "opaque".
     * Each matching property gets its own UNSUPPORTED_OPAQUE error rather than one combined
     * message.
     */
    protected boolean checkNoOpaqueTypes(Entity entity)
    {
        boolean valid = true;
        Collection<DataProperty> dataProps = entity.getDataProperties();
        for (DataProperty prop : dataProps)
        {
            String expression = prop.getType().getLeafType().getExpression();
            if ("opaque".equals(expression))
            {
                buildContext.error(
                    ServerAnnotationValidationMessages.UNSUPPORTED_OPAQUE,
                    new Object[]{entity.getName(), prop.getName()});
                valid = false;
            }
        }
        return valid;
    }

    /**
     * @param entity
     * @return true if this entity has a custom assembly class at the entity or 
     * model level
     */
    public boolean isCustomAssembler(Entity entity)
    {
        boolean isCustom = false;
        
        // The entity-level annotation is checked first. If the model level, read from the
        // resolver's model, sets an assembler class, this returns true for every entity.
        if (entity.getAnnotationItem(DMS_ANNOTATION_GROUP, ANNOT_ASSEMBLER_CLASS) != null)
        {
            isCustom = true;
        }
        else if (getResolver().getModel().getAnnotationItem(
            DMS_ANNOTATION_GROUP, ANNOT_ASSEMBLER_CLASS) != null)
        {
            isCustom = true;
        }
        
        return isCustom;
    }
    
    /**
     * @param entity
     * @return true if this entity has the custom destination flag set to true
     */
    public boolean isCustomDestination(Entity entity)
    {
        // Boolean.parseBoolean is true only for "true" in any case. A missing flag (null) or
        // another value such as "yes" therefore counts as not custom.
        String customFlag =  entity.getAnnotationItem(ANNOT_SERVER_PROPS,
            ANNOT_CUSTOM_DESTINATION_FLAG);
        return Boolean.parseBoolean(customFlag);
    }
    
    /**
     * Validate all the model DMS annotations
     * @param model the model to check
     * @param buildContext the context for recording errors
     * @return true if the model's DMS annotations are valid, otherwise false
     */
    public static boolean validateModelAnnotations(Model model, BuildContext buildContext)
    {
        boolean valid = true;
        // A model without a DMS group has nothing to check and counts as valid.
        if ( model.getAnnotationGroup(DMS_ANNOTATION_GROUP) == null)
            return valid;
        Set<String> validAnnots = getSetOfAllValidAnnotations("MODEL_DMS");
        for (Map.Entry<String, String> entry : model.getAnnotationGroup(DMS_ANNOTATION_GROUP).entrySet())
        {
            // An unknown key is an error unless it begins with "hibernate.", so
            // "hibernate.dialect" passes while "hibernateDialect" does not. Values are not checked
            // at model level.
            if (!validAnnots.contains(entry.getKey()))
            {
                // hibernate properties can be set under DMS, allow them
                if (!entry.getKey().startsWith("hibernate."))
                {
                    buildContext.error(ServerAnnotationValidationMessages.UNKNOWN_MODEL_ANNOT,
                                       new Object[]{entry.getKey(), DMS_ANNOTATION_GROUP});
                    valid = false;
                }
            }
        }
        return valid;
    }
    
    /** 
     * Validate the DMS annotations on this entity
     * @param entity the entity to check for valid annotations
     * @param buildContext the context for recording errors
     * @return true if the target entity has no bad annotations
     */
    public static boolean validateEntityAnnotations(Entity entity, BuildContext buildContext)
    {
        boolean valid = true;
        // An entity without a DMS group is valid without further checks.
        if (entity.getAnnotationGroup(DMS_ANNOTATION_GROUP) == null)
            return valid;
        Set<String> validAnnots = getSetOfAllValidAnnotations("ENTITY_DMS");
        for (Map.Entry<String, String> entry : entity.getAnnotationGroup(DMS_ANNOTATION_GROUP).entrySet())
        {
            // An unknown key is reported, but processing continues. Its value lookup below finds
            // an empty set, so it adds no second error.
            if (!validAnnots.contains(entry.getKey()))
            {
                buildContext.error(ServerAnnotationValidationMessages.UNKNOWN_ENTITY_ANNOT,
                                   new Object[]{entry.getKey(), entity.getName(), DMS_ANNOTATION_GROUP});
                valid = false;
            }
            // check each value to see if it is correct
            Set<String> validValues = getAllValidValuesForAnnotation("ENTITY_DMS",
                                                                         entry.getKey());
            if ( validValues.size() > 0 )
            {
                // Values are lowercased before the lookup, so "TRUE" matches the allowed set
                // {true, false} while "yes" is reported. Keys that have no value table accept any
                // value.
                if ( !validValues.contains(entry.getValue().toLowerCase()))
                {
                    buildContext.error(ServerAnnotationValidationMessages.UNKNOWN_ENTITY_ANNOT_VALUE,
                                       new Object[]{entry.getValue(), entry.getKey(), entity.getName(),
                                                    DMS_ANNOTATION_GROUP});
                    valid = false;
                }
            }
            // cluster-ref is required whenever shared-backend is specified
            
            if (entry.getKey().equals(SHARED_BACKEND) &&
                entity.getAnnotationItem(DMS_ANNOTATION_GROUP, CLUSTER_REF) == null)
            {
                // This is tested per entry, so it fires once, while iterating the SHARED_BACKEND
                // key, and only when CLUSTER_REF is absent from the same group.
                buildContext.error(
                    ServerAnnotationValidationMessages.CLUSTER_REF_REQUIRED,
                    new Object[]{entity.getName()});
                valid = false;
            }
        }
        
        return valid;
    }
    
    /**
     * Validate the DMS annotations on this property
     * @param property the property to check for valid annotations
     * @param buildContext the context for recording errors
     * @return true if the target property has no bad annotations
     */
    public static boolean validatePropertyAnnotations(Entity entity,
                                                      DataProperty property, 
                                                      BuildContext buildContext)
    {
        boolean valid = true;
        if ( property.getAnnotationGroup(DMS_ANNOTATION_GROUP) == null)
            return valid;
        
        // Same name-then-value pattern as the entity check but with the PROPERTY_DMS tables. There
        // is no cross-annotation rule like the cluster-ref one.
        Set<String> validAnnots = getSetOfAllValidAnnotations("PROPERTY_DMS");
        for (Map.Entry<String, String> entry : property.getAnnotationGroup(DMS_ANNOTATION_GROUP).entrySet())
        {
            if (!validAnnots.contains(entry.getKey()))
            {
                buildContext.error(ServerAnnotationValidationMessages.UNKNOWN_PROPERTY_ANNOT,
                                   new Object[]{entry.getKey(), property.getName(), entity.getName(),
                                                DMS_ANNOTATION_GROUP});
                valid = false;
            }
            // check each value to see if it is correct
            Set<String> validValues = getAllValidValuesForAnnotation("PROPERTY_DMS",
                                                                         entry.getKey());
            if ( validValues.size() > 0 )
            {
                // For example, an ASSOC_LAZY value of "False" lowercases to "false" and passes,
                // while "no" is reported.
                if ( !validValues.contains(entry.getValue().toLowerCase()))
                {
                    buildContext.error(ServerAnnotationValidationMessages.UNKNOWN_PROPERTY_ANNOT_VALUE,
                                       new Object[]{entry.getValue(), entry.getKey(), property.getName(),
                                                    entity.getName(), DMS_ANNOTATION_GROUP});
                    valid = false;
                }
            }
        }
        return valid;
    }
    
    /**
     * Validate the DMS annotations on this id property
     * @param idProperty the property to check for valid annotations
     * @param buildContext the context for recording errors
     * @return true if the target property has no bad annotations
     */
    public static boolean validateIdPropertyAnnotations(Entity entity,
                                                        IdProperty idProperty, 
                                                        BuildContext buildContext)
    {
        boolean valid = true;
        if ( idProperty.getAnnotationGroup(DMS_ANNOTATION_GROUP) == null)
            return valid;
        // Uses the ID_DMS tables but the same property messages as data properties, so errors name
        // the id property as a property.
        Set<String> validAnnots = getSetOfAllValidAnnotations("ID_DMS");
        
        for (Map.Entry<String, String> entry : idProperty.getAnnotationGroup(DMS_ANNOTATION_GROUP).entrySet())
        {
            if (!validAnnots.contains(entry.getKey()))
            {
                buildContext.error(ServerAnnotationValidationMessages.UNKNOWN_PROPERTY_ANNOT,
                                   new Object[]{entry.getKey(), idProperty.getName(), entity.getName(),
                                                DMS_ANNOTATION_GROUP});
                valid = false;
            }
            Set<String> validValues = getAllValidValuesForAnnotation("ID_DMS",
                                                                         entry.getKey());
            if ( validValues.size() > 0 )
            {
                // A STRATEGY value must lowercase to auto, sequence, table or identity. For
                // example, "SEQUENCE" passes and "native" is reported.
                if ( !validValues.contains(entry.getValue().toLowerCase()))
                {
                    buildContext.error(ServerAnnotationValidationMessages.UNKNOWN_PROPERTY_ANNOT_VALUE,
                                       new Object[]{entry.getValue(), entry.getKey(), idProperty.getName(),
                                                    entity.getName(), DMS_ANNOTATION_GROUP});
                    valid = false;
                }
            }
        }
        return valid;
    }
    
    /**
     * Cache of allowed annotation names per group designator, filled lazily by
     * getSetOfAllValidAnnotations. It is static, so every validator instance shares it. Callers
     * receive the cached set objects themselves, not copies.
     */
    private static Map<String, Set<String>> annotationsMap = new HashMap<String, Set<String>>();
    /**
     * Cache of allowed values, keyed by group and item joined with an underscore. For example,
     * "ENTITY_DMS" plus "_" plus the PAGING_ENABLED name is one key, so the same item under
     * another group is cached separately.
     */
    private static Map<String, Set<String>> annotationsRangeMap = new HashMap<String, Set<String>>();
    
    /**
     * Returns the cached set for a group, or builds and stores it on the first request. Only
     * MODEL_DMS, ENTITY_DMS, PROPERTY_DMS and ID_DMS have tables; any other designator gets an
     * empty set.
     */
    public static Set<String> getSetOfAllValidAnnotations(String annotationGroup)
    {
        Set<String> requestedSet = annotationsMap.get(annotationGroup);
        if ( requestedSet == null)
        {
            if ( annotationGroup.equals("MODEL_DMS"))
            {
                requestedSet = new HashSet<String>();
                requestedSet.add(ANNOT_DATASOURCE);
                requestedSet.add(ANNOT_HIBERNATE_CONFIG_FILE);
                requestedSet.add(JAVA_CLASS_DIRECTORY);
                requestedSet.add(ANNOT_ASSEMBLER_CLASS);
                requestedSet.add(ANNOT_LIKE_CASE_SENSITIVE);
                annotationsMap.put(annotationGroup, requestedSet);
            }
            else if( annotationGroup.equals("ENTITY_DMS"))
            { 
                requestedSet = new HashSet<String>();
                requestedSet.add(PAGING_ENABLED);
                requestedSet.add(PAGE_SIZE);
                requestedSet.add(DYNAMIC_SIZING);
                requestedSet.add(USE_TRANSACTIONS);
                requestedSet.add(AUTO_SYNC_ENABLED);
                requestedSet.add(CACHE_ITEMS);
                requestedSet.add(RECONNECT_FETCH);
                requestedSet.add(CLUSTER_REF);
                requestedSet.add(SHARED_BACKEND);
                requestedSet.add(READ_SECURITY_CONSTRAINT);
                requestedSet.add(CREATE_SECURITY_CONSTRAINT);
                requestedSet.add(UPDATE_SECURITY_CONSTRAINT);
                requestedSet.add(DELETE_SECURITY_CONSTRAINT);
                requestedSet.add(COUNT_SECURITY_CONSTRAINT);
                requestedSet.add(UPDATE_CONFLICT_MODE);
                requestedSet.add(DELETE_CONFLICT_MODE);
                requestedSet.add(DATABASE_TABLE);
                requestedSet.add(USE_QUERY_CACHE);
                requestedSet.add(ANNOT_ASSEMBLER_CLASS);
                annotationsMap.put(annotationGroup, requestedSet);
            }
            else if (annotationGroup.equals("PROPERTY_DMS"))
            {  
                requestedSet = new HashSet<String>();
                requestedSet.add(DATABASE_COLUMN);
                requestedSet.add(DATABASE_JOIN_COLUMNS);
                requestedSet.add(DATABASE_INVERSE_JOIN_COLUMNS);
                requestedSet.add(DATABASE_JOIN_TABLE);
                requestedSet.add(DATABASE_JOIN_COLUMN_REFERENCED_NAMES);
                requestedSet.add(DATABASE_INVERSE_JOIN_COLUMN_REFERENCED_NAMES);
                requestedSet.add(ASSOC_LOAD_ON_DEMAND);
                requestedSet.add(ASSOC_PAGED_UPDATES);
                requestedSet.add(ASSOC_PAGE_SIZE);
                requestedSet.add(ASSOC_LAZY);
                annotationsMap.put(annotationGroup, requestedSet);
            }
            else if (annotationGroup.equals("ID_DMS"))
            {
                // The ID_DMS table differs from PROPERTY_DMS by lacking ASSOC_PAGE_SIZE and adding
                // STRATEGY and GENERATOR.
                requestedSet = new HashSet<String>();
                requestedSet.add(DATABASE_COLUMN);
                requestedSet.add(DATABASE_JOIN_COLUMNS);
                requestedSet.add(DATABASE_INVERSE_JOIN_COLUMNS);
                requestedSet.add(DATABASE_JOIN_TABLE);
                requestedSet.add(DATABASE_JOIN_COLUMN_REFERENCED_NAMES);
                requestedSet.add(DATABASE_INVERSE_JOIN_COLUMN_REFERENCED_NAMES);
                requestedSet.add(ASSOC_LOAD_ON_DEMAND);
                requestedSet.add(ASSOC_PAGED_UPDATES);
                requestedSet.add(ASSOC_LAZY);
                requestedSet.add(STRATEGY);
                requestedSet.add(GENERATOR);
                annotationsMap.put(annotationGroup, requestedSet);
            }
        }
        
        // The empty set is immutable and never stored in the map, so an unknown group is
        // re-examined on each call.
        if (requestedSet == null)
            requestedSet = Collections.emptySet();
        return requestedSet;
    }
    
    /**
     * Retrieves the set of all of the valid values for the specified annotation. If the
     * annotationGroup designator is invalid, or the annotationItem name is invalid then
     * an empty set is returned.
     * @param annotationGroup group designator
     * @param annotationItem item designator
     * @return Set the set of valid values for the given annotation
     */
    public static Set<String> getAllValidValuesForAnnotation(String annotationGroup,
                                                             String annotationItem)
    {
        // The group and item together form the cache key because the same item name can appear in
        // several groups.
        String mapKey = annotationGroup + "_" + annotationItem;
        Set<String> requestedSet = annotationsRangeMap.get(mapKey);
        if ( requestedSet == null )
        {
            // Only items with a fixed set of choices get a table. Free-form items such as
            // PAGE_SIZE or CLUSTER_REF leave requestedSet null and end up accepting any value.
            if ( annotationGroup.equals("ENTITY_DMS"))
            {
                if (PAGING_ENABLED.equals(annotationItem) ||
                    CACHE_ITEMS.equals(annotationItem) ||
                    DYNAMIC_SIZING.equals(annotationItem) ||
                    USE_TRANSACTIONS.equals(annotationItem) ||
                    AUTO_SYNC_ENABLED.equals(annotationItem) ||
                    USE_QUERY_CACHE.equals(annotationItem))
                {
                    // Entries must stay lowercase: callers lowercase the value before the contains
                    // test, so an uppercase entry here could never match.
                    requestedSet = new HashSet<String>();
                    requestedSet.add("true");
                    requestedSet.add("false");
                    annotationsRangeMap.put(mapKey, requestedSet);
                }
                else if (RECONNECT_FETCH.equals(annotationItem))
                {
                    requestedSet = new HashSet<String>();
                    requestedSet.add("identity");
                    requestedSet.add("instance");
                    annotationsRangeMap.put(mapKey, requestedSet);
                }
                else if (UPDATE_CONFLICT_MODE.equals(annotationItem))
                {
                    requestedSet = new HashSet<String>();
                    requestedSet.add("none");
                    requestedSet.add("property");
                    requestedSet.add("object");
                    annotationsRangeMap.put(mapKey, requestedSet);
                }
                else if (DELETE_CONFLICT_MODE.equals(annotationItem))
                {
                    // Delete conflict mode leaves out "property", which update conflict mode
                    // allows.
                    requestedSet = new HashSet<String>();
                    requestedSet.add("none");
                    requestedSet.add("object");
                    annotationsRangeMap.put(mapKey, requestedSet);
                }
                
            } 
            else if (annotationGroup.equals("PROPERTY_DMS"))
            {
                // ASSOC_PAGE_SIZE has no table here, so any page size value is accepted for a
                // property.
                if (ASSOC_LOAD_ON_DEMAND.equals(annotationItem) ||
                    ASSOC_PAGED_UPDATES.equals(annotationItem) ||
                    ASSOC_LAZY.equals(annotationItem))
                {
                    requestedSet = new HashSet<String>();
                    requestedSet.add("true");
                    requestedSet.add("false");
                    annotationsRangeMap.put(mapKey, requestedSet);
                }
            }
            else if (annotationGroup.equals("ID_DMS"))
            {
                // GENERATOR has no table in ID_DMS, so any generator value passes; only STRATEGY
                // is restricted.
                if (STRATEGY.equals(annotationItem))
                {
                    requestedSet = new HashSet<String>();
                    requestedSet.add("auto");
                    requestedSet.add("sequence");
                    requestedSet.add("table");
                    requestedSet.add("identity");
                    annotationsRangeMap.put(mapKey, requestedSet);
                }
            }
        }
        
        // Items without a table are never cached. They repeat the branch tests on every call and
        // return the immutable empty set, which callers read as "any value allowed".
        if (requestedSet == null)
            requestedSet = Collections.emptySet();
        return requestedSet;
    }
}
