// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.function;

import fiber.core.api.term.Term;

/**
 * An anonymous function.
 */
public interface Lambda extends Term
{
}
