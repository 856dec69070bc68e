// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.term;

import fiber.core.api.Location;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.UnaryTerm;
import fiber.core.api.term.arithmetic.UnaryMinusTerm;
import fiber.core.api.term.logic.NotTerm;

import java.util.Collections;
import java.util.List;

/**
 * A prefix operator term: -operand or !operand.
 */
public abstract class UnaryTermImpl extends AbstractTerm implements UnaryTerm
{
    Term operand;

    UnaryTermImpl(Term operand, Location location)
    {
        super(location);
        this.operand = operand;
    }

    public Term getOperand()
    {
        return operand;
    }

    public List<Term> getChildren()
    {
        return Collections.singletonList(operand);
    }

    static final class UnaryMinusTermImpl extends UnaryTermImpl implements UnaryMinusTerm
    {
        UnaryMinusTermImpl(Term operand, Location location)
        {
            super(operand, location);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitUnaryMinusTerm(this);
        }
    }

    static final class NotTermImpl extends UnaryTermImpl implements NotTerm
    {
        NotTermImpl(Term operand, Location location)
        {
            super(operand, location);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitNotTerm(this);
        }
    }
}
