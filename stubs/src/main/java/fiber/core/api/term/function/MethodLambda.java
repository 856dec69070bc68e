// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.function;

import fiber.core.api.term.Term;

/**
 * A method used as a function value.
 */
public interface MethodLambda extends Term
{
}
