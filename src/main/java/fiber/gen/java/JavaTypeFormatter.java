/*
 * Maps each model type to the Java type name to write in generated code, as a TypeVisitor whose
 * visit methods return that name as a String. Two mutable flags steer the result: useBoxed picks
 * wrapper names over primitive keywords, and useGenerics appends a type argument to lists. Date,
 * entity and List names come from the ImportManager, which records the import and returns the name
 * to write. Fixed-size collections become arrays of their element type through the same visitor,
 * while other collections become List; function types, method types and type variables throw
 * UnsupportedOperationException.
 */
package fiber.gen.java;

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
import fiber.gen.api.ImportManager;

import java.util.Date;

/**
 * Formats a type expression as a Java type name.
 */
public class JavaTypeFormatter implements TypeVisitor
{
    protected final ImportManager importManager;
    protected final Model model;
    
    /**
     * Both flags start false and are read at visit time, so changing them between calls changes
     * later output; formatTypeArgument changes useBoxed only for the duration of one element
     * visit.
     */
    protected boolean useGenerics;
    protected boolean useBoxed;
    
    protected BuildContext buildContext;
    
    
    public JavaTypeFormatter( ImportManager importManager, Model model, BuildContext buildContext )
    {
        this.importManager = importManager;
        this.model = model;
        
        // A null argument is replaced by a new BuildContextImpl so this formatter always has one
        // after construction.
        this.buildContext = ( null == buildContext ? new BuildContextImpl() : buildContext ); 
        
        useGenerics = false;
        useBoxed = false;
    }
    
    
    public boolean getUseGenerics()
    {
        return useGenerics;
    }
    
    
    public void setUseGenerics( boolean useGenerics )
    {
        this.useGenerics = useGenerics;
    }
    
    
    public boolean getUseBoxed()
    {
        return useBoxed;
    }

    
    public void setUseBoxed( boolean useBoxed )
    {
        this.useBoxed = useBoxed;
    }

    
    public Object visitOpaqueType( OpaqueTypeImpl opaqueType )
    {
        return "Object";
    }
    
    
    public Object visitBooleanType( BooleanType type )
    {
        return useBoxed ? "Boolean" : "boolean";
    }
    
    
    public Object visitCharType( CharType type )
    {
        return useBoxed ? "Character" : "char";
    }
    
    
    public Object visitDateType( DateType type )
    {
        // The name is taken from the Date class itself, java.util.Date, and passed with false as
        // the flag.
        return importManager.addImport( Date.class.getName(), false );
    }
    
    
    public Object visitNumericType( AbstractNumericType type )
    {
        // Any numeric type dispatched here, rather than to the int, long, double or float visits,
        // becomes Number regardless of useBoxed.
        return "Number";
    }
    
    
    public Object visitIntegerType( IntegerType type )
    {
        return useBoxed ? "Integer" : "int";
    }
    
    
    public Object visitLongType( LongType type )
    {
        return useBoxed ? "Long" : "long";
    }
    
    
    public Object visitDoubleType( DoubleType type )
    {
        return useBoxed ? "Double" : "double";
    }
    
    
    public Object visitFloatType( FloatType type )
    {
        return useBoxed ? "Float" : "float";
    }
    
    
    public Object visitStringType( StringType type )
    {
        return "String";
    }
    
    
    public Object visitVoidType( VoidType voidType )
    {
        return "void";
    }
    
    
    public Object visitBlobType( BlobType blobType )
    {
        return useBoxed ? "Byte[]" : "byte[]";
    }
        
        
    public Object visitEntity( Entity entity )
    {
        return importManager.addImport( entity.getExpression(), false );
    }
    
    
    public Object visitCollectionType( CollectionType type )
    {
        if( type.isFixedSize() )
        {
            // Element names recurse through this visitor, so a fixed-size collection of fixed-size
            // ints gives int[][], and Integer[][] when useBoxed is set.
            return type.getElementType().accept( this ) + "[]";
        }
        else
        {
            return importManager.addImport( "java.util.List", false ) + 
                ( useGenerics ? "<" + formatTypeArgument( type ) + '>' : "" );
        }
    }
    
    
    /**
     * Formats the element type of a collection as a type argument, which takes the boxed name of a
     * primitive, for example "List<Integer>".
     */
    protected String formatTypeArgument( CollectionType type )
    {
        boolean boxed = useBoxed;
        useBoxed = true;
        try
        {
            return (String) type.getElementType().accept( this );
        }
        finally
        {
            // Restoring in finally leaves useBoxed as the caller set it, even after a nested list
            // visit or an UnsupportedOperationException from an unsupported element type.
            useBoxed = boxed;
        }
    }
    
    
    public Object visitFunctionType( FunctionType functionType )
    {
        throw new UnsupportedOperationException( "function types not yet supported" );
    }
    
    
    public Object visitMethodType( MethodType methodType )
    {
        throw new UnsupportedOperationException( "method types not yet supported" );
    }

    
    public Object visitTypeVariable( TypeVariable typeVariable )
    {
        throw new UnsupportedOperationException( "type variables not yet supported" );
    }


    public BuildContext getBuildContext()
    {
        return buildContext;
    }


    public void setBuildContext( BuildContext buildContext )
    {
        this.buildContext = buildContext;
    }
}
