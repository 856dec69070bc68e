/*
 * Holds shared string keys for server-side annotation groups and items, plus the LCDS value that
 * marks an entity as LCDS managed. Callers pass a group name first and then an item name within
 * that group. For example, getAnnotationItem(ANNOT_SERVER_PROPS, ANNOT_SERVER_TYPE) is compared
 * with ANNOT_SERVER_LCDS to decide whether an entity is LCDS managed.
 */
package fiber.tools.annotations;

/**
 * Names of server side annotation groups and annotations.
 */
public interface ServerAnnotationConstants
{
    /** The name of the dms annotation group */
    public static final String DMS_ANNOTATION_GROUP = "DMS";
    /**
     * These item names reuse the dotted Hibernate configuration property keys as they are, so each
     * value must match its Hibernate key exactly.
     */
    public static final String ANNOT_HIBERNATE_DATASOURCE = 
        "hibernate.connection.datasource";
    public static final String ANNOT_DATASOURCE = "datasource";
    public static final String ANNOT_HIBERNATE_DIALECT = 
        "hibernate.dialect";
    public static final String ANNOT_HIBERNATE_URL = 
        "hibernate.connection.url";
    public static final String ANNOT_HIBERNATE_DRIVER_CLASS = 
        "hibernate.connection.driver_class";
    public static final String ANNOT_HIBERNATE_CONFIG_FILE = 
        "hibernate-config-file";
    
    /**
     * This group holds ServerType and CustomDestinationFlag, and ClientSideValidator validates
     * every entity's items in it.
     */
    public static final String ANNOT_SERVER_PROPS = "ServerProperties";
    
    public static final String ANNOT_SERVER_TYPE = "ServerType";
    
    /**
     * The match uses equals, so it is case sensitive: a ServerType of lcds does not mark an entity
     * as LCDS managed.
     */
    public static final String ANNOT_SERVER_LCDS = "LCDS";
    
    public static final String ANNOT_ASSEMBLER_CLASS = "AssemblerClass";
    
    public static final String ANNOT_LIKE_CASE_SENSITIVE = "LikeOperatorCaseSensitive";
    
    /**
     * Only the flag's presence is tested, so any non-null value, even false, counts as set. An
     * LCDS entity with the flag then needs a destination item, and its implicit service is built
     * only from declared filters.
     */
    public static final String ANNOT_CUSTOM_DESTINATION_FLAG = "CustomDestinationFlag";
    
    public static final String PAGING_ENABLED = "paging-enabled";
    public static final String PAGE_SIZE = "page-size";
    public static final String DYNAMIC_SIZING = "dynamic-sizing";
    public static final String USE_TRANSACTIONS = "use-transactions";
    public static final String AUTO_SYNC_ENABLED = "auto-sync-enabled";
    public static final String CACHE_ITEMS = "cache-items";
    public static final String RECONNECT_FETCH = "reconnect-fetch";
    public static final String CLUSTER_REF = "cluster-ref";
    public static final String SHARED_BACKEND = "shared-backend";
    public static final String READ_SECURITY_CONSTRAINT = "read-security-constraint-ref";
    public static final String CREATE_SECURITY_CONSTRAINT = "create-security-constraint-ref";
    public static final String UPDATE_SECURITY_CONSTRAINT = "update-security-constraint-ref";
    public static final String DELETE_SECURITY_CONSTRAINT = "delete-security-constraint-ref";
    public static final String COUNT_SECURITY_CONSTRAINT = "count-security-constraint-ref";
    public static final String UPDATE_CONFLICT_MODE = "update-conflict-mode";
    public static final String DELETE_CONFLICT_MODE = "delete-conflict-mode";
    public static final String ASSOC_LOAD_ON_DEMAND = "load-on-demand";
    public static final String ASSOC_PAGED_UPDATES = "paged-updates";
    /**
     * This holds the same string as PAGE_SIZE, so an item stored under either constant is found
     * through both.
     */
    public static final String ASSOC_PAGE_SIZE = "page-size";
    public static final String ASSOC_LAZY = "lazy";
    /**
     * The table, column and join item names are capitalized, unlike the hyphenated data management
     * settings above them.
     */
    public static final String DATABASE_TABLE = "Table";
    public static final String USE_QUERY_CACHE = "use-query-cache";
    public static final String DATABASE_COLUMN = "ColumnName";
    public static final String DATABASE_JOIN_COLUMNS = "JoinColumns";
    public static final String DATABASE_INVERSE_JOIN_COLUMNS = "InverseJoinColumns";
    public static final String DATABASE_JOIN_TABLE = "JoinTable";
    public static final String DATABASE_JOIN_COLUMN_REFERENCED_NAMES = "JoinColumnReferencedNames";
    public static final String DATABASE_INVERSE_JOIN_COLUMN_REFERENCED_NAMES = "InverseJoinColumnReferencedNames";
    public static final String PAGE_QUERIES_FROM_DATABASE = "page-queries-from-database";
    public static final String AUTO_REFRESH_FILL = "auto-refresh-fill";
    public static final String STRATEGY = "strategy";
    public static final String GENERATOR = "generator";
    
    public static final String JAVA_CLASS_DIRECTORY = "JavaClassDirectory";
}
