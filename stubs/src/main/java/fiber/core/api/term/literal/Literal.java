// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.literal;

import fiber.core.api.term.Term;

/**
 * A constant written in an expression.
 */
public interface Literal extends Term
{
}
