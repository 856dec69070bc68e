// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.entity;

import fiber.core.api.Location;
import fiber.core.api.entity.DataProperty;

/**
 * A stored property that is not an id.
 */
public class DataPropertyImpl extends PropertyImpl implements DataProperty
{
    public DataPropertyImpl(Location location, String name, String typeExpression)
    {
        super(location, name, typeExpression, null);
    }
}
