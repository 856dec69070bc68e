// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api;

/**
 * A named model element with a source location.
 */
public interface Declaration extends Annotations
{
    public String getName();

    public Location getLocation();
}
