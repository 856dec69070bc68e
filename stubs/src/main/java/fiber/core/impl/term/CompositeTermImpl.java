// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.term;

import fiber.core.api.Location;
import fiber.core.api.term.Coercion;
import fiber.core.api.term.IndexLookup;
import fiber.core.api.term.IsMissingTerm;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.function.Invocation;
import fiber.core.api.term.literal.Literal;
import fiber.core.api.term.logic.SwitchCase;
import fiber.core.api.term.logic.SwitchTerm;
import fiber.core.api.type.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The terms built around other terms: calls, index lookups, missing(), coercions and switches.
 */
public final class CompositeTermImpl
{
    private CompositeTermImpl()
    {
    }

    static final class InvocationImpl extends AbstractTerm implements Invocation
    {
        Term target;
        final List<Term> arguments;

        InvocationImpl(Term target, List<Term> arguments, Location location)
        {
            super(location);
            this.target = target;
            this.arguments = arguments;
        }

        public Term getTarget()
        {
            return target;
        }

        public List<Term> getArguments()
        {
            return arguments;
        }

        public List<Term> getChildren()
        {
            List<Term> children = new ArrayList<Term>();
            children.add(target);
            children.addAll(arguments);
            return children;
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitInvocation(this);
        }
    }

    static final class IndexLookupImpl extends AbstractTerm implements IndexLookup
    {
        Term base;
        Term index;

        IndexLookupImpl(Term base, Term index, Location location)
        {
            super(location);
            this.base = base;
            this.index = index;
        }

        public Term getBase()
        {
            return base;
        }

        public Term getIndex()
        {
            return index;
        }

        public List<Term> getChildren()
        {
            return Arrays.asList(base, index);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitIndexLookup(this);
        }
    }

    static final class IsMissingTermImpl extends AbstractTerm implements IsMissingTerm
    {
        Term reference;

        IsMissingTermImpl(Term reference, Location location)
        {
            super(location);
            this.reference = reference;
        }

        public Term getReference()
        {
            return reference;
        }

        public List<Term> getChildren()
        {
            return Collections.singletonList(reference);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitIsMissingTerm(this);
        }
    }

    static final class CoercionImpl extends AbstractTerm implements Coercion
    {
        private final Term term;

        CoercionImpl(Term term, Type target)
        {
            super(term.getLocation());
            this.term = term;
            this.type = target;
        }

        public Term getTerm()
        {
            return term;
        }

        public List<Term> getChildren()
        {
            return Collections.singletonList(term);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitCoercion(this);
        }
    }

    static final class SwitchCaseImpl implements SwitchCase
    {
        Term body;

        SwitchCaseImpl(Term body)
        {
            this.body = body;
        }

        public Term getBody()
        {
            return body;
        }
    }

    /**
     * A switch whose cases keep their source order; the default term is null when absent.
     */
    static final class SwitchTermImpl extends AbstractTerm implements SwitchTerm
    {
        Term selector;
        final Map<Literal, SwitchCase> cases;
        Term defaultTerm;

        SwitchTermImpl(Term selector, Map<Literal, SwitchCase> cases, Term defaultTerm, Location location)
        {
            super(location);
            this.selector = selector;
            this.cases = cases;
            this.defaultTerm = defaultTerm;
        }

        public Term getSelectorTerm()
        {
            return selector;
        }

        public Map<Literal, SwitchCase> getCaseMap()
        {
            return cases;
        }

        public boolean hasDefaultTerm()
        {
            return defaultTerm != null;
        }

        public Term getDefaultTerm()
        {
            return defaultTerm;
        }

        public List<Term> getChildren()
        {
            List<Term> children = new ArrayList<Term>();
            children.add(selector);
            for (Map.Entry<Literal, SwitchCase> entry : cases.entrySet())
            {
                children.add(entry.getKey());
                children.add(entry.getValue().getBody());
            }
            if (defaultTerm != null)
            {
                children.add(defaultTerm);
            }
            return children;
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitSwitchTerm(this);
        }
    }
}
