package fiber.gen.java;

import fiber.core.api.Model;
import fiber.core.api.type.Type;
import fiber.core.util.NameUtil;
import fiber.gen.api.TypeHelper;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class implements Java-specific utility methods.
 */
public class JavaTypeHelper
    implements TypeHelper
{
    /**
     * Builds the shared formatter and an import map sorted by unqualified name, so getImports
     * returns qualified names ordered by simple name.
     */
    public JavaTypeHelper(Model model)
    {
        this.model = model;
        typeFormatter = new JavaTypeFormatter(this, model, null);
        imports = new TreeMap<String, String>();
    }

    /**
     * Returns whether this type is considered a Java unboxed type.
     * @param type the type to check
     * @return whether this type is a Java unboxed type
     */
    public boolean isJavaUnboxedType(Type type) {
        return type.isNumericType() ||
            type.isSubtypeOf(model.getBaseTypes().getBooleanType()) ||
            type.isSubtypeOf(model.getBaseTypes().getCharType());
    }

    public String formatBoxed(Type type)
    {
        // The boxed flag is shared formatter state; it is reset afterwards, even when format throws,
        // so later format calls are unboxed again.
        typeFormatter.setUseBoxed(true);
        try {
            return format(type);
        } finally {
            typeFormatter.setUseBoxed(false);
        }
    }

    /**
     * Converts a model type to a string suitable for use as a Java
     * type name.
     * @param type the model type
     * @return the Java equivalent type.
     */
    public String format(Type type)
    {
        // The formatter's visit result is cast to String; every type visited through this helper
        // must yield a String.
        return (String)type.accept(typeFormatter);
    }

    /**
     * Returns the list of imports
     */
    public Collection<String> getImports() {
        // This is a live view over the map's values, ordered by unqualified name; clearImports
        // empties any view already handed out.
        return imports.values();
    }

    /**
     * Clears the list of imports
     */
    public void clearImports() {
        imports.clear();
    }

    /**
     * Adds an import statement for the type with the given qualified name. If the import
     * already exists with the same qualified name, it is not added again, but if
     * another type with a different qualified name already exists, the import fails.
     * @param qualifiedName the qualified name of the type to import
     * @param alwaysReturnQualified if true and the type has an available import, the
     * qualified name is still returned. Otherwise, the unqualified name is returned
     * if the import exists.
     * @return the name of the type to use. If the type is inside the home package,
     * the unqualified name is returned. If the type can be imported, the unqualified
     * name is returned. If the type cannot be imported because a previous import exists
     * with the same unqualified name, then the qualified name is returned.
     */
    public String addImport(String qualifiedName, boolean alwaysReturnQualified) {
        // For "a.b.Foo" the unqualified name is "Foo" and the qualifier is "a.b".
        String unqualified = NameUtil.unqualify(qualifiedName);
        String packageName = NameUtil.qualifier(qualifiedName);
        // Top-level types and types in the home package never enter the import map. A null home
        // package only matches here through the empty-string check, since equals(null) is false.
        if (packageName.equals("") || packageName.equals(homePackage))
            return alwaysReturnQualified ? qualifiedName : unqualified;
        // The map is keyed by simple name, so "a.Foo" and "b.Foo" cannot both be imported; the
        // first one registered keeps the short name.
        String aliasOwner = imports.get(unqualified);
        if (aliasOwner != null)
            return (aliasOwner.equals(qualifiedName) && !alwaysReturnQualified) ?
                unqualified : qualifiedName;
        // Only reached for a simple name not yet taken, so an existing entry is never overwritten.
        imports.put(unqualified,qualifiedName);
        return alwaysReturnQualified ? qualifiedName : unqualified;
    }

    /**
     * Returns the "home" package. Types in this package or in the top-level are not imported.
     */
    public String getHomePackage() { return homePackage; }

    /**
     * Sets the "home" package. Types in this package or in the top-level are not imported.
     * If null or empty string assumes the top-level.
     */
    public void setHomePackage(String homePackage) { this.homePackage = homePackage; }

    protected final Model model;
    protected JavaTypeFormatter typeFormatter;
    protected final Map<String,String> imports;
    protected String homePackage;
    protected boolean useGenerics;
}
