// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.entity;

import fiber.core.api.Location;
import fiber.core.api.entity.PassthroughFilter;

/**
 * A filter whose query is passed to the server as it is.
 */
public class PassthroughFilterImpl extends FilterImpl implements PassthroughFilter
{
    private final String query;

    public PassthroughFilterImpl(Location location, String name, String arguments, String query)
    {
        super(location, name, arguments, false);
        this.query = query;
    }

    public String getQuery()
    {
        return query;
    }
}
