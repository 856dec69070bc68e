/*
 * Turns Fiber types into the ActionScript type names written into generated source, with each
 * visitor method returning that name as a String. Scalar types map to fixed built-in names. Blob,
 * entity and collection types go through the import manager, which records the needed import and
 * returns the name to print, so a non-null import manager is needed for those. Function and method
 * types are rendered as a signature by visiting each parameter and return type with this same
 * visitor.
 */
package fiber.gen.as;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.type.CollectionType;
import fiber.core.api.type.FunctionType;
import fiber.core.api.type.MethodType;
import fiber.core.api.type.TypeVariable;
import fiber.core.api.type.TypeVisitor;
import fiber.core.api.type.base.BlobType;
import fiber.core.api.type.base.BooleanType;
import fiber.core.api.type.base.CharType;
import fiber.core.api.type.base.DateType;
import fiber.core.api.type.base.DoubleType;
import fiber.core.api.type.base.FloatType;
import fiber.core.api.type.base.IntegerType;
import fiber.core.api.type.base.LongType;
import fiber.core.api.type.base.StringType;
import fiber.core.api.type.base.VoidType;
import fiber.core.impl.BuildContextImpl;
import fiber.core.impl.type.AbstractNumericType;
import fiber.core.impl.type.base.OpaqueTypeImpl;
import fiber.core.util.StringUtils;
import fiber.gen.api.ImportManager;

import java.util.ArrayList;
import java.util.List;

/**
 * ASTypeFormatter is a type visitor that is used to print out
 * the ActionScript source code representation of a Fiber type.
 */
public class ASTypeFormatter implements TypeVisitor {

    /**
     * Blob, entity and collection visits call addImport with false, so the manager may hand back
     * an unqualified name to print.
     */
    protected final ImportManager importManager;

    protected final Model model;

    protected BuildContext buildContext;

    //================================================================
    /**
     * Constructor.
     *
     * @param importManager The import manager to use when generating imports. May be <code>null</code>
     *          if no imports will be used.
     * @param model The model to use when locating entities. May be <code>null</code> if no entities
     *          will be used.
     * @param buildContext The build context to use.
     */
    public ASTypeFormatter(ImportManager importManager, 
        Model model, BuildContext buildContext) {
        this.importManager = importManager;
        this.model = model;
        // A null context is replaced so that visitTypeVariable can always report its error;
        // setBuildContext does not repeat this substitution.
        this.buildContext = buildContext == null ? new BuildContextImpl() : buildContext;
    }

    //----------------------------------------------------------------------------
    // TypeVisitor methods.
    //
    public Object visitOpaqueType(OpaqueTypeImpl opaqueType) {
        return "Object";
    }

    public Object visitBooleanType(BooleanType type) {
        return "Boolean";
    }

    public Object visitCharType(CharType charType) {
        return "String";
    }

    public Object visitDateType(DateType type) {
        return "Date";
    }

    public Object visitIntegerType(IntegerType type) {
        return "int";
    }

    /**
     * ActionScript's int is 32-bit, so 64-bit longs map to Number instead.
     */
    public Object visitLongType(LongType type) {
        return "Number";
    }

    public Object visitNumericType(AbstractNumericType type) {
        return "Number";
    }

    public Object visitDoubleType(DoubleType type) {
        return "Number";
    }

    public Object visitFloatType(FloatType type) {
        return "Number";
    }

    public Object visitStringType(StringType type) {
        return "String";
    }

    public Object visitVoidType(VoidType voidType) {
        return "void";
    }

    public Object visitBlobType(BlobType blobType) {
        // The returned name depends on the import manager, for example the unqualified "ByteArray"
        // once the import is recorded.
        return importManager.addImport("flash.utils.ByteArray", false);
    }

    public Object visitEntity(Entity entity) {
        // The entity's expression is used as its qualified class name for import purposes.
        return importManager.addImport(entity.getExpression(), false);
    }

    public Object visitCollectionType(CollectionType type) {
        // Every collection maps to ArrayCollection whatever its element type, so element typing is
        // not carried into the declaration.
        return importManager.addImport("mx.collections.ArrayCollection", false);
    }

    public Object visitFunctionType(FunctionType functionType) {
        int numOfParams = functionType.getParameterTypes().size();

        List<String> paramTypeNames = new ArrayList<String>(numOfParams);

        for (int i = 0; i < numOfParams; i++) {
            // Each parameter type is formatted recursively, so nested function types and entity
            // imports are handled as well.
            paramTypeNames.add(functionType.getParameterName(i) + " : "
                + functionType.getParameterType(i).accept(this));
        }

        StringBuffer sb = new StringBuffer();

        // For parameters a of int and b of String returning void this gives "(a : int, b :
        // String):void"; with no parameters it gives "():void".
        sb.append('(').append(StringUtils.join(paramTypeNames.iterator(), ", ")).append(
            "):").append(functionType.getReturnType().accept(this));

        return sb.toString();
    }

    public Object visitMethodType(MethodType methodType) {
        int numOfParams = methodType.getParameterTypes().size();

        List<String> paramTypeNames = new ArrayList<String>(numOfParams);

        for (int i = 0; i < numOfParams; i++) {
            // Same rendering as visitFunctionType, so a method with one parameter n of long
            // returning Boolean yields "(n : Number):Boolean".
            paramTypeNames.add(methodType.getParameterName(i) + " : "
                + methodType.getParameterType(i).accept(this));
        }

        StringBuffer sb = new StringBuffer();

        sb.append('(').append(StringUtils.join(paramTypeNames.iterator(), ", ")).append(
            "):").append(methodType.getReturnType().accept(this));

        return sb.toString();
    }

    public Object visitTypeVariable(TypeVariable typeVariable) {
        // The error is logged and an empty string is returned so callers still receive a String
        // and can keep formatting.
        buildContext.error("type variables not yet supported");
        return "";
    }

    //================================================================
    /**
     * Get the buildContext value.
     *
     * @return The buildContext value
     */
    public BuildContext getBuildContext() {
        return buildContext;
    }

    /**
     * Set a new buildContext value.
     *
     * @param buildContext The new buildContext value.
     */
    public void setBuildContext(BuildContext buildContext) {
        this.buildContext = buildContext;
    }
}
