// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.term;

import fiber.core.api.Location;
import fiber.core.api.term.BinaryTerm;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.arithmetic.DivTerm;
import fiber.core.api.term.arithmetic.MinusTerm;
import fiber.core.api.term.arithmetic.ModTerm;
import fiber.core.api.term.arithmetic.MulTerm;
import fiber.core.api.term.arithmetic.PlusTerm;
import fiber.core.api.term.equality.EqTerm;
import fiber.core.api.term.equality.NotEqTerm;
import fiber.core.api.term.logic.AndTerm;
import fiber.core.api.term.logic.OrTerm;
import fiber.core.api.term.order.GreaterEqTerm;
import fiber.core.api.term.order.GreaterTerm;
import fiber.core.api.term.order.LessEqTerm;
import fiber.core.api.term.order.LessTerm;

import java.util.Arrays;
import java.util.List;

/**
 * A binary operator term; create makes the one of the operator's kind.
 */
public abstract class BinaryTermImpl extends AbstractTerm implements BinaryTerm
{
    final String operator;
    Term left;
    Term right;

    BinaryTermImpl(String operator, Term left, Term right, Location location)
    {
        super(location);
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    /**
     * @param operator one of || &amp;&amp; == != &lt; &lt;= &gt; &gt;= + - * / %.
     */
    static BinaryTermImpl create(String operator, Term left, Term right, Location location)
    {
        switch (operator)
        {
            case "||":
                return new OrTermImpl(operator, left, right, location);
            case "&&":
                return new AndTermImpl(operator, left, right, location);
            case "==":
                return new EqTermImpl(operator, left, right, location);
            case "!=":
                return new NotEqTermImpl(operator, left, right, location);
            case "<":
                return new LessTermImpl(operator, left, right, location);
            case "<=":
                return new LessEqTermImpl(operator, left, right, location);
            case ">":
                return new GreaterTermImpl(operator, left, right, location);
            case ">=":
                return new GreaterEqTermImpl(operator, left, right, location);
            case "+":
                return new PlusTermImpl(operator, left, right, location);
            case "-":
                return new MinusTermImpl(operator, left, right, location);
            case "*":
                return new MulTermImpl(operator, left, right, location);
            case "/":
                return new DivTermImpl(operator, left, right, location);
            case "%":
                return new ModTermImpl(operator, left, right, location);
            default:
                throw new IllegalArgumentException(operator);
        }
    }

    public Term getLeft()
    {
        return left;
    }

    public Term getRight()
    {
        return right;
    }

    public List<Term> getChildren()
    {
        return Arrays.asList(left, right);
    }

    static final class OrTermImpl extends BinaryTermImpl implements OrTerm
    {
        OrTermImpl(String operator, Term left, Term right, Location location)
        {
            super(operator, left, right, location);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitOrTerm(this);
        }
    }

    static final class AndTermImpl extends BinaryTermImpl implements AndTerm
    {
        AndTermImpl(String operator, Term left, Term right, Location location)
        {
            super(operator, left, right, location);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitAndTerm(this);
        }
    }

    static final class EqTermImpl extends BinaryTermImpl implements EqTerm
    {
        EqTermImpl(String operator, Term left, Term right, Location location)
        {
            super(operator, left, right, location);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitEqTerm(this);
        }
    }

    static final class NotEqTermImpl extends BinaryTermImpl implements NotEqTerm
    {
        NotEqTermImpl(String operator, Term left, Term right, Location location)
        {
            super(operator, left, right, location);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitNotEqTerm(this);
        }
    }

    static final class LessTermImpl extends BinaryTermImpl implements LessTerm
    {
        LessTermImpl(String operator, Term left, Term right, Location location)
        {
            super(operator, left, right, location);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitLessTerm(this);
        }
    }

    static final class LessEqTermImpl extends BinaryTermImpl implements LessEqTerm
    {
        LessEqTermImpl(String operator, Term left, Term right, Location location)
        {
            super(operator, left, right, location);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitLessEqTerm(this);
        }
    }

    static final class GreaterTermImpl extends BinaryTermImpl implements GreaterTerm
    {
        GreaterTermImpl(String operator, Term left, Term right, Location location)
        {
            super(operator, left, right, location);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitGreaterTerm(this);
        }
    }

    static final class GreaterEqTermImpl extends BinaryTermImpl implements GreaterEqTerm
    {
        GreaterEqTermImpl(String operator, Term left, Term right, Location location)
        {
            super(operator, left, right, location);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitGreaterEqTerm(this);
        }
    }

    static final class PlusTermImpl extends BinaryTermImpl implements PlusTerm
    {
        PlusTermImpl(String operator, Term left, Term right, Location location)
        {
            super(operator, left, right, location);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitPlusTerm(this);
        }
    }

    static final class MinusTermImpl extends BinaryTermImpl implements MinusTerm
    {
        MinusTermImpl(String operator, Term left, Term right, Location location)
        {
            super(operator, left, right, location);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitMinusTerm(this);
        }
    }

    static final class MulTermImpl extends BinaryTermImpl implements MulTerm
    {
        MulTermImpl(String operator, Term left, Term right, Location location)
        {
            super(operator, left, right, location);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitMulTerm(this);
        }
    }

    static final class DivTermImpl extends BinaryTermImpl implements DivTerm
    {
        DivTermImpl(String operator, Term left, Term right, Location location)
        {
            super(operator, left, right, location);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitDivTerm(this);
        }
    }

    static final class ModTermImpl extends BinaryTermImpl implements ModTerm
    {
        ModTermImpl(String operator, Term left, Term right, Location location)
        {
            super(operator, left, right, location);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitModTerm(this);
        }
    }
}
