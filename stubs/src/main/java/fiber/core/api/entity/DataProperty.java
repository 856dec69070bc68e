// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.entity;

/**
 * A stored property that is not an id.
 */
public interface DataProperty extends Property
{
}
