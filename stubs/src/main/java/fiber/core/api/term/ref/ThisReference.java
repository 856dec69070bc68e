// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.ref;

import fiber.core.api.term.Term;

/**
 * The instance an expression belongs to.
 */
public interface ThisReference extends Term
{
}
