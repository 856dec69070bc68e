// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.logic;

import fiber.core.api.term.UnaryTerm;

/**
 * !operand.
 */
public interface NotTerm extends UnaryTerm
{
}
