// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl;

import fiber.core.api.Declaration;
import fiber.core.api.Location;

/**
 * A named, annotated model element with a location.
 */
public class DeclarationImpl extends AnnotationsImpl implements Declaration
{
    private final Location location;
    private final String name;

    public DeclarationImpl(Location location, String name)
    {
        this.location = location;
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public Location getLocation()
    {
        return location;
    }
}
