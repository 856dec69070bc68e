// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.entity;

/**
 * A property that identifies an entity's instances.
 */
public interface IdProperty extends Property
{
}
