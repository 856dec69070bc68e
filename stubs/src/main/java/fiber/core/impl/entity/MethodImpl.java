// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.entity;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.Method;
import fiber.core.api.term.Term;
import fiber.core.api.type.MethodType;
import fiber.core.impl.DeclarationImpl;
import fiber.core.impl.ResolveUtil;

/**
 * A method whose body is an expression over its parameters and this entity.
 */
public class MethodImpl extends DeclarationImpl implements Method
{
    private final String arguments;
    private final String returnType;
    private final String expression;
    private MethodType signature;
    private Term body;

    public MethodImpl(Location location, String name, String arguments, String returnType, String expression)
    {
        super(location, name);
        this.arguments = arguments;
        this.returnType = returnType;
        this.expression = expression;
    }

    public MethodType getSignature()
    {
        return signature;
    }

    public Term getBody()
    {
        return body;
    }

    void buildStructure(Model model, BuildContext buildContext)
    {
        signature = (MethodType) ResolveUtil.parseSignature(arguments, returnType, true, model, getLocation(),
            buildContext);
    }

    void typeTerms(Entity entity, Model model, BuildContext buildContext)
    {
        body = ResolveUtil.typeExpression(expression, getLocation(), model, entity, signature,
            signature.getReturnType(), buildContext);
    }
}
