// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.type.base;

import fiber.core.api.type.BaseTypes;
import fiber.core.api.type.Type;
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
import fiber.core.impl.type.AbstractNumericType;
import fiber.core.impl.type.AbstractType;

import java.util.HashMap;
import java.util.Map;

/**
 * The base types, each a singleton, and their lookup by name.
 */
public final class BaseTypesImpl implements BaseTypes
{
    private static final BaseTypesImpl INSTANCE = new BaseTypesImpl();

    private final BooleanType booleanType = new BooleanTypeImpl();
    private final CharType charType = new CharTypeImpl();
    private final DateType dateType = new DateTypeImpl();
    private final StringType stringType = new StringTypeImpl();
    private final IntegerType integerType = new IntegerTypeImpl();
    private final LongType longType = new LongTypeImpl();
    private final FloatType floatType = new FloatTypeImpl();
    private final DoubleType doubleType = new DoubleTypeImpl();
    private final Map<String, Type> types = new HashMap<String, Type>();

    private BaseTypesImpl()
    {
        Type[] all = { booleanType, charType, dateType, stringType, integerType, longType, floatType,
            doubleType, new BlobTypeImpl(), new VoidTypeImpl(), OpaqueTypeImpl.getInstance() };
        for (Type type : all)
        {
            types.put(type.getExpression(), type);
        }
    }

    public static BaseTypesImpl getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return the base type of that name, or null.
     */
    public Type getType(String name)
    {
        return types.get(name);
    }

    public BooleanType getBooleanType()
    {
        return booleanType;
    }

    public CharType getCharType()
    {
        return charType;
    }

    public DateType getDateType()
    {
        return dateType;
    }

    public StringType getStringType()
    {
        return stringType;
    }

    public IntegerType getIntegerType()
    {
        return integerType;
    }

    public LongType getLongType()
    {
        return longType;
    }

    public FloatType getFloatType()
    {
        return floatType;
    }

    public DoubleType getDoubleType()
    {
        return doubleType;
    }

    private static final class BooleanTypeImpl extends AbstractType implements BooleanType
    {
        BooleanTypeImpl()
        {
            super("boolean");
        }

        public Object accept(TypeVisitor visitor)
        {
            return visitor.visitBooleanType(this);
        }
    }

    private static final class CharTypeImpl extends AbstractType implements CharType
    {
        CharTypeImpl()
        {
            super("char");
        }

        public Object accept(TypeVisitor visitor)
        {
            return visitor.visitCharType(this);
        }
    }

    private static final class DateTypeImpl extends AbstractType implements DateType
    {
        DateTypeImpl()
        {
            super("date");
        }

        public Object accept(TypeVisitor visitor)
        {
            return visitor.visitDateType(this);
        }
    }

    private static final class StringTypeImpl extends AbstractType implements StringType
    {
        StringTypeImpl()
        {
            super("string");
        }

        public Object accept(TypeVisitor visitor)
        {
            return visitor.visitStringType(this);
        }
    }

    private static final class BlobTypeImpl extends AbstractType implements BlobType
    {
        BlobTypeImpl()
        {
            super("blob");
        }

        public Object accept(TypeVisitor visitor)
        {
            return visitor.visitBlobType(this);
        }
    }

    private static final class VoidTypeImpl extends AbstractType implements VoidType
    {
        VoidTypeImpl()
        {
            super("void");
        }

        public Object accept(TypeVisitor visitor)
        {
            return visitor.visitVoidType(this);
        }
    }

    private static final class IntegerTypeImpl extends AbstractNumericType implements IntegerType
    {
        IntegerTypeImpl()
        {
            super("integer", 0);
        }

        public Object accept(TypeVisitor visitor)
        {
            return visitor.visitIntegerType(this);
        }
    }

    private static final class LongTypeImpl extends AbstractNumericType implements LongType
    {
        LongTypeImpl()
        {
            super("long", 1);
        }

        public Object accept(TypeVisitor visitor)
        {
            return visitor.visitLongType(this);
        }
    }

    private static final class FloatTypeImpl extends AbstractNumericType implements FloatType
    {
        FloatTypeImpl()
        {
            super("float", 2);
        }

        public Object accept(TypeVisitor visitor)
        {
            return visitor.visitFloatType(this);
        }
    }

    private static final class DoubleTypeImpl extends AbstractNumericType implements DoubleType
    {
        DoubleTypeImpl()
        {
            super("double", 3);
        }

        public Object accept(TypeVisitor visitor)
        {
            return visitor.visitDoubleType(this);
        }
    }
}
