// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api;

import fiber.core.api.entity.Entity;

/**
 * The state of a resolution that validators and services resolve names through.
 */
public interface Resolver
{
    public Model getModel();

    /**
     * @return the entity of the innermost type scope, or null outside any.
     */
    public Entity getAmbientEntity();

    public void pushTypeScope(Entity entity);

    public void popScope();

    public DefinitionFactory getDefinitionFactory();
}
