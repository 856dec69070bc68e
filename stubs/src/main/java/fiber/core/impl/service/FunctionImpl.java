// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.service;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.Model;
import fiber.core.api.service.Function;
import fiber.core.api.type.FunctionType;
import fiber.core.impl.DeclarationImpl;
import fiber.core.impl.ResolveUtil;

/**
 * A service function, declared by the texts of its parameters and return type and typed when its
 * service's structure is built.
 */
public class FunctionImpl extends DeclarationImpl implements Function
{
    private final String arguments;
    private final String returnType;
    private FunctionType signature;

    private FunctionImpl(Location location, String name, String arguments, String returnType)
    {
        super(location, name);
        this.arguments = arguments;
        this.returnType = returnType;
    }

    /**
     * @param arguments the parameters as in "city : string, startIndex : integer"; "" for none.
     * @param returnType a type expression such as "void" or "Customer[]".
     */
    public static FunctionImpl newPrototype(Location location, String name, String arguments, String returnType)
    {
        return new FunctionImpl(location, name, arguments, returnType);
    }

    public FunctionType getSignature()
    {
        return signature;
    }

    boolean buildStructure(Model model, BuildContext buildContext)
    {
        signature = ResolveUtil.parseSignature(arguments, returnType, false, model, getLocation(), buildContext);
        return signature != null;
    }
}
