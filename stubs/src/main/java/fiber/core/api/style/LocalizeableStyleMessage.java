// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.style;

/**
 * A message of a style, looked up in a resource bundle when it has one.
 */
public interface LocalizeableStyleMessage
{
    /**
     * @return the resource bundle of the message, or null.
     */
    public String getBundle();
}
