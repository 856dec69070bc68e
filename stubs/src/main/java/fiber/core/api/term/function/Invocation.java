// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.function;

import fiber.core.api.term.Term;
import java.util.List;

/**
 * A call: target(arguments).
 */
public interface Invocation extends Term
{
    public Term getTarget();

    public List<Term> getArguments();
}
