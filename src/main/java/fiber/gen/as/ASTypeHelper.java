package fiber.gen.as;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.type.Type;
import fiber.core.util.NameUtil;
import fiber.gen.api.TypeHelper;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * ASTypeHelper provides helper methods for determing the types
 * of objects, and for properly imports of ActionScript classes.
 * 
 */
public class ASTypeHelper implements TypeHelper {
    
    /**
     * Stays null when the protected no-arg constructor is used; isASUnboxedType then throws.
     */
    protected Model model;
    
    protected ASTypeFormatter typeFormatter;
    
    /**
     * A TreeSet keeps the imports sorted and free of duplicates, so repeated uses of a class add
     * it only once.
     */
    protected Set<String> imports;
    
    /**
     * Names in this package, or with no package at all, are recorded unqualified, because they
     * need no import.
     */
    protected String homePackage;

    //================================================================
    /**
     * Default constructor.  Sets the model to <code>null</code>.
     */
    protected ASTypeHelper() {
    }

    //================================================================
    /**
     * Constructor.
     *
     * @param model The model to use
     * @param buildContext The build context to use
     */
    public ASTypeHelper(Model model, BuildContext buildContext) {
        this.model = model;
        // This helper acts as the formatter's import manager, so every class name formatted here
        // ends up in imports.
        this.typeFormatter = new ASTypeFormatter(this, model, buildContext);
        this.imports = new TreeSet<String>();
    }
    
    /**
     * Determine whether or not the given type is an ActionScript
     * unboxed type.
     * 
     * @param type The type to test.
     * 
     * @return <code>true</code> if the type is an ActionScript unboxed
     * type,<code>false</code> otherwise.
     */
    public boolean isASUnboxedType(Type type) {
        // Numbers and booleans count as unboxed; everything else, including String and Date, does
        // not.
        return type.isNumericType() || type.isSubtypeOf(model.getBaseTypes().getBooleanType());
    }
    
    /**
     * Format a fiber type to the appropriate ActionScript type declaration.
     * 
     * @param type The type to format.
     * 
     * @return The ActionScript type representation.
     */
    public String format(Type type) {
        return (String)type.accept(typeFormatter);
    }
    
    /**
     * Get a collection of imports that may be placed in the class.
     * 
     * @return A collection of imports.
     */
    public Collection<String> getImports() {
        // Returns a sorted copy, so later addImport or clearImports calls do not change a
        // collection already handed out.
        return new TreeSet<String>(imports);
    }
    
    
    /**
     * Clear the class's cached imports.
     */
    public void clearImports() {
        imports.clear();
    }
    
    /**
     * Inform the import manager that a given class will be used.
     *
     * @param qualifiedName The qualified name of the class. 
     * @param alwaysReturnQualified If <code>true</code> then the qualified
     * name will always be returned, otherwise the unqualified name may be
     * returned if amports are generated.
     *
     * @return If <code>alwaysReturnQualified</code> is <code>true</code>
     * then the qualified name is always returned, otherwise, a name based
     * on the implementation of the import strategy is returned.
     */
    public String addImport(String qualifiedName, boolean alwaysReturnQualified) {
        String unqualified = NameUtil.unqualify(qualifiedName);
        String packageName = NameUtil.qualifier(qualifiedName);
        
        // Example: with home package "a.b", "a.b.Foo" is stored as "Foo" and "c.Bar" as "c.Bar".
        // With no home package set, equals(null) is false, so every qualified name is stored in
        // full.
        if (!packageName.equals("") && !packageName.equals(homePackage)) {
            imports.add(qualifiedName);
        } else {
            imports.add(unqualified);
        }
                
        // The return value depends only on the flag, not on whether an import was recorded.
        return alwaysReturnQualified ? qualifiedName : unqualified;
    }

    //================================================================
    /**
     * Get the homePackage value.
     *
     * @return The homePackage value
     */
    public String getHomePackage() {
        return homePackage;
    }

    /**
     * Set a new homePackage value.
     *
     * @param homePackage The new homePackage value.
     */
    public void setHomePackage(String homePackage) {
        this.homePackage = homePackage;
    }
}
