// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.order;

import fiber.core.api.term.BinaryTerm;

/**
 * left &lt;= right.
 */
public interface LessEqTerm extends BinaryTerm
{
}
