// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.logic;

import fiber.core.api.term.Term;
import fiber.core.api.term.literal.Literal;
import java.util.Map;

/**
 * A choice among bodies by the literal value of a selector.
 */
public interface SwitchTerm extends Term
{
    public Term getSelectorTerm();

    /**
     * @return the cases in source order.
     */
    public Map<Literal, SwitchCase> getCaseMap();

    public boolean hasDefaultTerm();

    public Term getDefaultTerm();
}
