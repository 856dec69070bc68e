// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.term;

import fiber.core.api.Location;
import fiber.core.api.entity.Property;
import fiber.core.api.service.Function;
import fiber.core.api.service.Service;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.ref.FunctionReference;
import fiber.core.api.term.ref.LateBoundDotReference;
import fiber.core.api.term.ref.MethodReference;
import fiber.core.api.term.ref.ParamReference;
import fiber.core.api.term.ref.PropertyReference;
import fiber.core.api.term.ref.ThisReference;

import java.util.Collections;
import java.util.List;

/**
 * The reference terms: to this, a parameter, a property, a method or a function, and the name
 * references the parser makes before typing knows what they refer to.
 */
public final class ReferenceImpl
{
    private ReferenceImpl()
    {
    }

    static final class ThisReferenceImpl extends AbstractTerm implements ThisReference
    {
        ThisReferenceImpl(Location location)
        {
            super(location);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitThisReference(this);
        }
    }

    static final class ParamReferenceImpl extends AbstractTerm implements ParamReference
    {
        private final String name;

        ParamReferenceImpl(String name, Location location)
        {
            super(location);
            this.name = name;
        }

        public String getParamName()
        {
            return name;
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitParamReference(this);
        }
    }

    static final class PropertyReferenceImpl extends AbstractTerm implements PropertyReference
    {
        private final Term base;
        private final Property property;

        PropertyReferenceImpl(Term base, Property property, Location location)
        {
            super(location);
            this.base = base;
            this.property = property;
        }

        public Term getBaseTerm()
        {
            return base;
        }

        public String getPropertyName()
        {
            return property.getName();
        }

        public Property getProperty()
        {
            return property;
        }

        public List<Term> getChildren()
        {
            return Collections.singletonList(base);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitPropertyReference(this);
        }
    }

    static final class MethodReferenceImpl extends AbstractTerm implements MethodReference
    {
        private final Term base;
        private final String name;

        MethodReferenceImpl(Term base, String name, Location location)
        {
            super(location);
            this.base = base;
            this.name = name;
        }

        public Term getBaseTerm()
        {
            return base;
        }

        public String getMethodName()
        {
            return name;
        }

        public List<Term> getChildren()
        {
            return Collections.singletonList(base);
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitMethodReference(this);
        }
    }

    static final class FunctionReferenceImpl extends AbstractTerm implements FunctionReference
    {
        private final Service service;
        private final Function function;

        FunctionReferenceImpl(Service service, Function function, Location location)
        {
            super(location);
            this.service = service;
            this.function = function;
        }

        public Service getService()
        {
            return service;
        }

        public Function getFunction()
        {
            return function;
        }

        public String getFunctionName()
        {
            return function.getName();
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitFunctionReference(this);
        }
    }

    /**
     * base.name, or a bare name when base is null.
     */
    static final class LateBoundDotReferenceImpl extends AbstractTerm implements LateBoundDotReference
    {
        final Term base;
        final String name;
        Term resolved;

        LateBoundDotReferenceImpl(Term base, String name, Location location)
        {
            super(location);
            this.base = base;
            this.name = name;
        }

        public Term getResolved()
        {
            return resolved;
        }

        public Object accept(TermVisitor visitor)
        {
            return visitor.visitLateBoundDotReference(this);
        }
    }
}
