// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api;

import fiber.core.api.entity.Entity;
import fiber.core.api.service.Service;
import fiber.core.api.type.BaseTypes;
import java.util.Collection;

/**
 * A model: its entities, its services and the validators that take part in its resolution.
 */
public interface Model extends Annotations
{
    public String getName();

    public Collection<Entity> getEntities();

    /**
     * @return the entity, or null when the model has none of that name.
     */
    public Entity getEntity(String name);

    public Collection<Service> getServices();

    /**
     * @return the service, or null when the model has none of that name.
     */
    public Service getService(String name);

    public BaseTypes getBaseTypes();

    /**
     * @return the registered validator whose id is given, or null.
     */
    public AnnotationValidator getAnnotationValidator(String id);

    /**
     * Adds a validator that takes part in the next resolution.
     */
    public void registerAnnotationValidator(AnnotationValidator validator);

    public boolean isResolved();

    /**
     * Resolves types, parses and types expressions and runs the registered validators, reporting
     * every problem into the build context. The model counts as resolved only when no error was
     * reported.
     * @param force true resolves a model that is already resolved again.
     * @return true when no error was reported.
     */
    public boolean resolve(BuildContext buildContext, boolean force);
}
