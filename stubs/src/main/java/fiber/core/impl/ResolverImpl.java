// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl;

import fiber.core.api.DefinitionFactory;
import fiber.core.api.Model;
import fiber.core.api.Resolver;
import fiber.core.api.entity.Entity;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The resolution state of one model: its stack of entity scopes.
 */
public class ResolverImpl implements Resolver
{
    private final Model model;
    private final Deque<Entity> scopes = new ArrayDeque<Entity>();
    private final DefinitionFactory definitionFactory = new DefinitionFactoryImpl();

    public ResolverImpl(Model model)
    {
        this.model = model;
    }

    public Model getModel()
    {
        return model;
    }

    public Entity getAmbientEntity()
    {
        return scopes.peek();
    }

    public void pushTypeScope(Entity entity)
    {
        scopes.push(entity);
    }

    public void popScope()
    {
        scopes.pop();
    }

    public DefinitionFactory getDefinitionFactory()
    {
        return definitionFactory;
    }
}
