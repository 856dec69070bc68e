// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.entity;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.Filter;
import fiber.core.api.type.FunctionType;
import fiber.core.impl.DeclarationImpl;
import fiber.core.impl.ResolveUtil;

/**
 * A filter: its parameters, returning a collection of its entity.
 */
public abstract class FilterImpl extends DeclarationImpl implements Filter
{
    private final boolean implicit;
    String arguments;
    FunctionType signature;

    protected FilterImpl(Location location, String name, String arguments, boolean implicit)
    {
        super(location, name);
        this.arguments = arguments;
        this.implicit = implicit;
    }

    public boolean isImplicit()
    {
        return implicit;
    }

    public FunctionType getSignature()
    {
        return signature;
    }

    void buildStructure(Entity entity, Model model, BuildContext buildContext)
    {
        signature = ResolveUtil.parseSignature(arguments, entity.getName() + "[]", false, model, getLocation(),
            buildContext);
    }

    void typeTerms(Entity entity, Model model, BuildContext buildContext)
    {
    }
}
