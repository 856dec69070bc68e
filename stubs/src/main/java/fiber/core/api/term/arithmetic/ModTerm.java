// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.arithmetic;

import fiber.core.api.term.BinaryTerm;

/**
 * left % right.
 */
public interface ModTerm extends BinaryTerm
{
}
