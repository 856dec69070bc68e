// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.style;

import fiber.core.api.style.LocalizeableStyleMessage;

/**
 * A style message: its text, or its key in a resource bundle.
 */
public class LocalizeableStyleMessageImpl implements LocalizeableStyleMessage
{
    private final String message;
    private final String bundle;

    /**
     * @param bundle the resource bundle, or null.
     */
    public LocalizeableStyleMessageImpl(String message, String bundle)
    {
        this.message = message;
        this.bundle = bundle;
    }

    public String getMessage()
    {
        return message;
    }

    public String getBundle()
    {
        return bundle;
    }
}
