// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.type.base;

import fiber.core.api.type.Type;

/**
 * The base type written "date".
 */
public interface DateType extends Type
{
}
