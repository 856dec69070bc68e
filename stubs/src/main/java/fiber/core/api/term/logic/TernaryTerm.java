// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.logic;

import fiber.core.api.term.Term;

/**
 * condition ? ifTrue : ifFalse.
 */
public interface TernaryTerm extends Term
{
    public Term getConditionTerm();

    public Term getIfTrueTerm();

    public Term getIfFalseTerm();
}
