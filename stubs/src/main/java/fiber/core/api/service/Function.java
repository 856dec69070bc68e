// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.service;

import fiber.core.api.Declaration;
import fiber.core.api.type.FunctionType;

/**
 * A function of a service.
 */
public interface Function extends Declaration
{
    public FunctionType getSignature();
}
