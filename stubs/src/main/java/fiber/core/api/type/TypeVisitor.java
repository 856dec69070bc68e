// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.type;

import fiber.core.api.entity.Entity;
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

/**
 * A visitor over every kind of type.
 */
public interface TypeVisitor
{
    public Object visitOpaqueType(OpaqueTypeImpl type);

    public Object visitBooleanType(BooleanType type);

    public Object visitCharType(CharType type);

    public Object visitDateType(DateType type);

    public Object visitIntegerType(IntegerType type);

    public Object visitLongType(LongType type);

    public Object visitDoubleType(DoubleType type);

    public Object visitFloatType(FloatType type);

    public Object visitStringType(StringType type);

    public Object visitVoidType(VoidType type);

    public Object visitBlobType(BlobType type);

    public Object visitEntity(Entity type);

    public Object visitCollectionType(CollectionType type);

    public Object visitFunctionType(FunctionType type);

    public Object visitMethodType(MethodType type);
}
