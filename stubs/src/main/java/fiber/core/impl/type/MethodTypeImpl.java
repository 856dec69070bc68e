// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.type;

import fiber.core.api.type.MethodType;
import fiber.core.api.type.Type;
import fiber.core.api.type.TypeVisitor;

import java.util.List;

/**
 * The signature of an entity method.
 */
public class MethodTypeImpl extends FunctionTypeImpl implements MethodType
{
    public MethodTypeImpl(List<String> parameterNames, List<Type> parameterTypes, Type returnType)
    {
        super(parameterNames, parameterTypes, returnType);
    }

    public Object accept(TypeVisitor visitor)
    {
        return visitor.visitMethodType(this);
    }
}
