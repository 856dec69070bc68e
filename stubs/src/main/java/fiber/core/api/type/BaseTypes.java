// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.type;

import fiber.core.api.type.base.BooleanType;
import fiber.core.api.type.base.CharType;
import fiber.core.api.type.base.DateType;
import fiber.core.api.type.base.StringType;

/**
 * The model's base types.
 */
public interface BaseTypes
{
    public BooleanType getBooleanType();

    public CharType getCharType();

    public DateType getDateType();

    public StringType getStringType();
}
