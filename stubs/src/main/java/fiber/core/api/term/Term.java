// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term;

import fiber.core.api.Location;
import fiber.core.api.type.Type;

/**
 * A node of a typed expression tree.
 */
public interface Term
{
    /**
     * Calls the visitor's method for this kind of term.
     * @return what the visitor returns.
     */
    public Object accept(TermVisitor visitor);

    /**
     * @return the static type, set when the term is typed.
     */
    public Type getType();

    public Location getLocation();
}
