// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.entity;

/**
 * An element declared inside an entity.
 */
public interface EntityChild
{
}
