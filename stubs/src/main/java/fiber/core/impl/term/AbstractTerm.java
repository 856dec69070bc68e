// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.term;

import fiber.core.api.Location;
import fiber.core.api.term.Term;
import fiber.core.api.type.Type;

import java.util.Collections;
import java.util.List;

/**
 * Base of the term implementations: the location, and the type typing sets.
 */
public abstract class AbstractTerm implements Term
{
    private final Location location;
    Type type;

    protected AbstractTerm(Location location)
    {
        this.location = location;
    }

    public Type getType()
    {
        return type;
    }

    public Location getLocation()
    {
        return location;
    }

    /**
     * @return the sub-terms in source order.
     */
    public List<Term> getChildren()
    {
        return Collections.emptyList();
    }
}
