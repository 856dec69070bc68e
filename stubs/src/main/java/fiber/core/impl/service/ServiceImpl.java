// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.service;

import fiber.core.api.AnnotationValidator;
import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.Resolver;
import fiber.core.api.entity.Entity;
import fiber.core.api.service.Function;
import fiber.core.api.service.Service;
import fiber.core.impl.DeclarationImpl;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A service of the model, or an implicit one made for an entity; its functions keep declaration
 * order.
 */
public class ServiceImpl extends DeclarationImpl implements Service
{
    private final Map<String, FunctionImpl> functions = new LinkedHashMap<String, FunctionImpl>();
    private boolean implicit;
    private Entity correspondingEntity;

    public ServiceImpl(Location location, String name)
    {
        super(location, name);
    }

    public void setImplicit(boolean implicit)
    {
        this.implicit = implicit;
    }

    public void setCorrespondingEntity(Entity correspondingEntity)
    {
        this.correspondingEntity = correspondingEntity;
    }

    public void addFunction(FunctionImpl function)
    {
        functions.put(function.getName(), function);
    }

    public Function getFunction(String name)
    {
        return functions.get(name);
    }

    public Collection<Function> getFunctions()
    {
        return Collections.<Function>unmodifiableCollection(functions.values());
    }

    public boolean isImplicit()
    {
        return implicit;
    }

    public Entity getCorrespondingEntity()
    {
        return correspondingEntity;
    }

    /**
     * Types the functions' signatures against the resolver's model.
     */
    public boolean buildStructure(Resolver resolver, BuildContext buildContext)
    {
        boolean ok = true;
        for (FunctionImpl function : functions.values())
        {
            ok &= function.buildStructure(resolver.getModel(), buildContext);
        }
        return ok;
    }

    public boolean parseTerms(Resolver resolver, BuildContext buildContext)
    {
        return true;
    }

    public boolean typeTerms(Resolver resolver, BuildContext buildContext)
    {
        return true;
    }

    public boolean checkGuards(Resolver resolver, BuildContext buildContext)
    {
        return true;
    }

    public boolean acceptAnnotationValidator(AnnotationValidator validator)
    {
        boolean ok = validator.visitService(this);
        for (FunctionImpl function : functions.values())
        {
            ok &= validator.visitFunction(function);
        }
        return ok;
    }
}
