// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.term.logic;

import fiber.core.api.Location;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.logic.TernaryTerm;
import fiber.core.impl.term.AbstractTerm;

import java.util.Arrays;
import java.util.List;

/**
 * condition ? ifTrue : ifFalse.
 */
public class TernaryTermImpl extends AbstractTerm implements TernaryTerm
{
    private final Term condition;
    private final Term ifTrue;
    private final Term ifFalse;

    public TernaryTermImpl(Term condition, Term ifTrue, Term ifFalse, Location location)
    {
        super(location);
        this.condition = condition;
        this.ifTrue = ifTrue;
        this.ifFalse = ifFalse;
    }

    public Object accept(TermVisitor visitor)
    {
        return visitor.visitTernaryTerm(this);
    }

    public Term getConditionTerm()
    {
        return condition;
    }

    public Term getIfTrueTerm()
    {
        return ifTrue;
    }

    public Term getIfFalseTerm()
    {
        return ifFalse;
    }

    public List<Term> getChildren()
    {
        return Arrays.asList(condition, ifTrue, ifFalse);
    }
}
