package fiber.gen.api;

import fiber.core.api.entity.Entity;

/**
 * Represents a generator which can generate code for a given {@link Entity}
 * and write into a stream.
 */
public interface EntityGenerator extends ModelGenerator
{
    /**
     * set the entity to be generated.
     * @param entity
     */
    public void setEntity(Entity entity);
}
