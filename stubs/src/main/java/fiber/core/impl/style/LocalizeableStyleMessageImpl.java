// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.style;

import fiber.core.api.style.LocalizeableStyleMessage;

/**
 * A style message, with the resource bundle it is looked up in.
 */
public class LocalizeableStyleMessageImpl implements LocalizeableStyleMessage
{
    private final String bundle;

    /**
     * @param bundle the resource bundle, or null.
     */
    public LocalizeableStyleMessageImpl(String bundle)
    {
        this.bundle = bundle;
    }

    public String getBundle()
    {
        return bundle;
    }
}
