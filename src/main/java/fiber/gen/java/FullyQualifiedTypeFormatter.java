/*
 * Spells Java type names out with their packages, overriding the base formatter's visits so that
 * primitives keep their keywords while wrappers, String, Object and Void appear as java.lang
 * names. The inherited useBoxed flag still chooses between keyword and wrapper, and the inherited
 * formatTypeArgument sets it while a list's element type is written. Dates, lists and entities go
 * through the import manager with true as the flag where the base class passes false, and the name
 * it returns is what gets written.
 */
package fiber.gen.java;

import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.type.CollectionType;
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
import fiber.core.impl.type.base.OpaqueTypeImpl;
import fiber.gen.api.ImportManager;

/**
 * Formats types as fully qualified names rather than using imports.
 * 
 */
public class FullyQualifiedTypeFormatter extends JavaTypeFormatter
{
    public FullyQualifiedTypeFormatter( ImportManager importManager, 
        Model model )
    {
        // Passing null makes the base constructor create a fresh BuildContextImpl for this
        // formatter.
        super( importManager, model, null );
    }
    
    
    public Object visitBooleanType( BooleanType type )
    {
        return useBoxed ? "java.lang.Boolean" : "boolean";
    }
    
    
    public Object visitCharType( CharType type )
    {
        return useBoxed ? "java.lang.Character" : "char";
    }
    
    
    public Object visitDoubleType( DoubleType type )
    {
        return useBoxed ? "java.lang.Double" : "double";
    }
    
    
    public Object visitFloatType( FloatType type )
    {
        return useBoxed ? "java.lang.Float" : "float";
    }
    
    
    public Object visitIntegerType( IntegerType type )
    {
        return useBoxed ? "java.lang.Integer" : "int";
    }
    
    
    public Object visitLongType( LongType type )
    {
        return useBoxed ? "java.lang.Long" : "long";
    }
    
    
    public Object visitOpaqueType( OpaqueTypeImpl opaqueType )
    {
        // Every opaque type maps to java.lang.Object, whatever useBoxed says.
        return "java.lang.Object";
    }
    
    
    public Object visitStringType( StringType type )
    {
        return "java.lang.String";
    }
    
    
    public Object visitVoidType( VoidType type )
    {
        // void is a keyword, not a type name; only a type argument takes the class Void.
        return useBoxed ? "java.lang.Void" : "void";
    }
    
    
    public Object visitDateType( DateType type )
    {
        return ( importManager.addImport( "java.util.Date", true ) );
    }
    
    
    public Object visitBlobType( BlobType blobType )
    {
        // With useBoxed set, as inside a type argument, a blob becomes an array of wrappers,
        // java.lang.Byte[].
        return useBoxed ? "java.lang.Byte[]" : "byte[]";
    }
        
        
    public Object visitCollectionType( CollectionType type )
    {
        // A collection of characters or of fixed size goes to the base class. Its element visit
        // still dispatches back here, so a fixed-size int collection becomes int[] and a
        // fixed-size string collection becomes java.lang.String[]. Any other collection becomes a
        // List named through the import manager.
        if( type.getElementType().isSubtypeOf( model.getBaseTypes().getCharType() ) || type.isFixedSize() )
        {
        	return super.visitCollectionType( type );
        }
        else
        {
        	return importManager.addImport( "java.util.List", true ) + 
            	( useGenerics ? "<" + formatTypeArgument( type ) + '>' : "" );
        }
    }
    
    
    public Object visitEntity( Entity entity )
    {
        return importManager.addImport( entity.getExpression(), true );
    }
}
