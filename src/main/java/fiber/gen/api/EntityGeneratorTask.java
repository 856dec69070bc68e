package fiber.gen.api;

import fiber.core.api.entity.Entity;

/**
 * Represents a generator which can generate code for one {@link Entity}.
 */
public interface EntityGeneratorTask extends ModelGeneratorTask
{
    /**
     * set the Entity to be generated.
     * @param entity
     */
    public void setEntity(Entity entity);
}
