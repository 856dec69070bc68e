// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.type;

import fiber.core.api.type.FunctionType;
import fiber.core.api.type.Type;
import fiber.core.api.type.TypeVisitor;

import java.util.List;

/**
 * The signature of a function or filter. Its expression is "(name : type, ...) : type".
 */
public class FunctionTypeImpl extends AbstractType implements FunctionType
{
    private final List<String> parameterNames;
    private final List<Type> parameterTypes;
    private final Type returnType;

    public FunctionTypeImpl(List<String> parameterNames, List<Type> parameterTypes, Type returnType)
    {
        super(format(parameterNames, parameterTypes, returnType));
        this.parameterNames = parameterNames;
        this.parameterTypes = parameterTypes;
        this.returnType = returnType;
    }

    private static String format(List<String> parameterNames, List<Type> parameterTypes, Type returnType)
    {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < parameterNames.size(); i++)
        {
            sb.append(i == 0 ? "" : ", ").append(parameterNames.get(i)).append(" : ")
                .append(parameterTypes.get(i).getExpression());
        }
        return sb.append(") : ").append(returnType.getExpression()).toString();
    }

    public Object accept(TypeVisitor visitor)
    {
        return visitor.visitFunctionType(this);
    }

    public List<Type> getParameterTypes()
    {
        return parameterTypes;
    }

    public List<String> getParameterNames()
    {
        return parameterNames;
    }

    public String getParameterName(int index)
    {
        return parameterNames.get(index);
    }

    public Type getParameterType(int index)
    {
        return index >= 0 && index < parameterTypes.size() ? parameterTypes.get(index) : null;
    }

    public Type getParameterType(String name)
    {
        int index = parameterNames.indexOf(name);
        return index < 0 ? null : parameterTypes.get(index);
    }

    public int getArity()
    {
        return parameterTypes.size();
    }

    public Type getReturnType()
    {
        return returnType;
    }
}
