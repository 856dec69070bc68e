package fiber.gen.api;

import java.util.Collection;

/**
 * Manages the imports when generating sources.
 */
public interface ImportManager
{
    
    /**
     * The imports collected so far.
     * @return the collected imports
     */
    public Collection<String> getImports();
    
    /**
     * Clears the internal import list. 
     * Useful to reset for another generation pass.
     */
    public void clearImports();
    
    /**
     * Add a fully qualified import.
     * @param fqImport a fully qualified import
     * @param staticImport true if this is a static import; false if this is a regular import
     * @return the import text that will be used
     */
    public String addImport(String fqImport, boolean staticImport);
    
    /**
     * The name of the home package, used for the "place from which we are generating code".
     * @return a dot delimited package name
     */
    public String getHomePackage();
    
    /**
     * Set the home package.
     * @param homePackage
     */
    public void setHomePackage(String homePackage);
}
