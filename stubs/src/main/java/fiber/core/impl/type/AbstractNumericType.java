// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.type;

import fiber.core.api.type.Type;

/**
 * A numeric type. Numeric types are ordered by width (integer, long, float, double), and a
 * narrower one is a subtype of a wider one, so widening needs no conversion.
 */
public abstract class AbstractNumericType extends AbstractType
{
    private final int width;

    protected AbstractNumericType(String expression, int width)
    {
        super(expression);
        this.width = width;
    }

    public boolean isNumericType()
    {
        return true;
    }

    public boolean isSubtypeOf(Type type)
    {
        return type instanceof AbstractNumericType && width <= ((AbstractNumericType) type).width;
    }
}
