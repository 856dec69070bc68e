// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.term;

import fiber.core.api.term.Term;
import fiber.core.api.term.ref.FunctionReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the function references of a typed term.
 */
public class FunctionReferences
{
    /**
     * @return every function reference in the tree, in source order.
     */
    public static List<FunctionReference> collect(Term typedTerm)
    {
        List<FunctionReference> references = new ArrayList<FunctionReference>();
        collect(typedTerm, references);
        return references;
    }

    private static void collect(Term term, List<FunctionReference> references)
    {
        if (term instanceof FunctionReference)
        {
            references.add((FunctionReference) term);
        }
        for (Term child : ((AbstractTerm) term).getChildren())
        {
            collect(child, references);
        }
    }
}
