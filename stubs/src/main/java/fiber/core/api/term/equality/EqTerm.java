// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.equality;

import fiber.core.api.term.BinaryTerm;

/**
 * left == right.
 */
public interface EqTerm extends BinaryTerm
{
}
