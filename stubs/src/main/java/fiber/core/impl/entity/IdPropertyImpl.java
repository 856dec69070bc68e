// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.entity;

import fiber.core.api.Location;
import fiber.core.api.entity.IdProperty;

/**
 * An id property.
 */
public class IdPropertyImpl extends PropertyImpl implements IdProperty
{
    public IdPropertyImpl(Location location, String name, String typeExpression)
    {
        super(location, name, typeExpression, null);
    }
}
