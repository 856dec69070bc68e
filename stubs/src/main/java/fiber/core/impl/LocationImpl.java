// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl;

import fiber.core.api.Location;

/**
 * A location given by its text, e.g. "examples/orders.fml: Customer.full-name".
 */
public class LocationImpl implements Location
{
    private final String text;

    public LocationImpl(String text)
    {
        this.text = text;
    }

    public String toString()
    {
        return text;
    }
}
