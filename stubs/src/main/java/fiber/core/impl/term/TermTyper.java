// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.term;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.Method;
import fiber.core.api.entity.Property;
import fiber.core.api.service.Function;
import fiber.core.api.service.Service;
import fiber.core.api.term.Term;
import fiber.core.api.term.literal.Literal;
import fiber.core.api.term.logic.SwitchCase;
import fiber.core.api.type.CollectionType;
import fiber.core.api.type.FunctionType;
import fiber.core.api.type.Type;
import fiber.core.impl.service.StandardFunctionsService;
import fiber.core.impl.term.CompositeTermImpl.CoercionImpl;
import fiber.core.impl.term.CompositeTermImpl.IndexLookupImpl;
import fiber.core.impl.term.CompositeTermImpl.InvocationImpl;
import fiber.core.impl.term.CompositeTermImpl.IsMissingTermImpl;
import fiber.core.impl.term.CompositeTermImpl.SwitchCaseImpl;
import fiber.core.impl.term.CompositeTermImpl.SwitchTermImpl;
import fiber.core.impl.term.LiteralImpl.CollectionLiteralImpl;
import fiber.core.impl.term.ReferenceImpl.FunctionReferenceImpl;
import fiber.core.impl.term.ReferenceImpl.LateBoundDotReferenceImpl;
import fiber.core.impl.term.ReferenceImpl.MethodReferenceImpl;
import fiber.core.impl.term.ReferenceImpl.ParamReferenceImpl;
import fiber.core.impl.term.ReferenceImpl.PropertyReferenceImpl;
import fiber.core.impl.term.ReferenceImpl.ThisReferenceImpl;
import fiber.core.impl.term.UnaryTermImpl.NotTermImpl;
import fiber.core.impl.term.logic.TernaryTermImpl;
import fiber.core.impl.type.CollectionTypeImpl;
import fiber.core.impl.type.base.BaseTypesImpl;
import fiber.core.impl.type.base.OpaqueTypeImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The typing pass over a tree from ExpressionParser: it resolves names, gives every term its
 * type, and inserts the coercions the formatters expect (char to string, char collections to
 * string or string collections, numeric narrowing). The first type error is reported and ends
 * typing.
 */
public class TermTyper
{
    private final BaseTypesImpl types = BaseTypesImpl.getInstance();
    private final Model model;
    private final Entity thisEntity;
    private final FunctionType parameters;
    private final BuildContext buildContext;

    private TermTyper(Model model, Entity thisEntity, FunctionType parameters, BuildContext buildContext)
    {
        this.model = model;
        this.thisEntity = thisEntity;
        this.parameters = parameters;
        this.buildContext = buildContext;
    }

    /**
     * @param thisEntity the entity of this, or null when there is none.
     * @param parameters the parameters in scope, or null when there are none.
     * @param expected the type the value must have, or null for any type.
     * @return the typed term to keep, or null after reporting a type error.
     */
    public static Term type(Term term, Model model, Entity thisEntity, FunctionType parameters, Type expected,
        BuildContext buildContext)
    {
        TermTyper typer = new TermTyper(model, thisEntity, parameters, buildContext);
        try
        {
            Term typed = typer.type(term);
            return expected == null ? typed : typer.coerce(typed, expected);
        }
        catch (TypeError e)
        {
            return null;
        }
    }

    /**
     * Types the term and its sub-terms.
     * @return the term to keep in its place.
     */
    private Term type(Term term)
    {
        AbstractTerm t = (AbstractTerm) term;
        if (term instanceof CollectionLiteralImpl)
        {
            List<Term> elements = ((CollectionLiteralImpl) term).elements;
            typeAll(elements);
            t.type = new CollectionTypeImpl(elements.isEmpty() ? OpaqueTypeImpl.getInstance() : unify(elements, term));
        }
        else if (term instanceof ThisReferenceImpl)
        {
            if (thisEntity == null)
            {
                throw error(term, "\"this\" is not available here");
            }
            t.type = thisEntity;
        }
        else if (term instanceof LateBoundDotReferenceImpl)
        {
            return resolve((LateBoundDotReferenceImpl) term);
        }
        else if (term instanceof InvocationImpl)
        {
            typeInvocation((InvocationImpl) term);
        }
        else if (term instanceof IndexLookupImpl)
        {
            IndexLookupImpl lookup = (IndexLookupImpl) term;
            lookup.base = type(lookup.base);
            lookup.index = type(lookup.index);
            if (!lookup.base.getType().isCollectionType()
                || !lookup.index.getType().isSubtypeOf(types.getIntegerType()))
            {
                throw error(term, "Cannot index {0} by {1}", lookup.base.getType().getExpression(),
                    lookup.index.getType().getExpression());
            }
            t.type = ((CollectionType) lookup.base.getType()).getElementType();
        }
        else if (term instanceof IsMissingTermImpl)
        {
            IsMissingTermImpl missing = (IsMissingTermImpl) term;
            missing.reference = type(missing.reference);
            t.type = types.getBooleanType();
        }
        else if (term instanceof UnaryTermImpl)
        {
            UnaryTermImpl unary = (UnaryTermImpl) term;
            unary.operand = term instanceof NotTermImpl ? condition(type(unary.operand)) : type(unary.operand);
            if (!unary.operand.getType().isNumericType() && !(term instanceof NotTermImpl))
            {
                throw error(term, "Cannot negate {0}", unary.operand.getType().getExpression());
            }
            t.type = unary.operand.getType();
        }
        else if (term instanceof BinaryTermImpl)
        {
            typeBinary((BinaryTermImpl) term);
        }
        else if (term instanceof TernaryTermImpl)
        {
            TernaryTermImpl ternary = (TernaryTermImpl) term;
            Term condition = condition(type(ternary.getConditionTerm()));
            List<Term> branches = new ArrayList<Term>(Arrays.asList(ternary.getIfTrueTerm(), ternary.getIfFalseTerm()));
            typeAll(branches);
            Type common = unify(branches, term);
            t = new TernaryTermImpl(condition, branches.get(0), branches.get(1), term.getLocation());
            t.type = common;
        }
        else if (term instanceof SwitchTermImpl)
        {
            typeSwitch((SwitchTermImpl) term);
        }
        return t;
    }

    private void typeAll(List<Term> terms)
    {
        for (int i = 0; i < terms.size(); i++)
        {
            terms.set(i, type(terms.get(i)));
        }
    }

    /**
     * Resolves base.name, or a bare name to a parameter or a property of this.
     */
    private Term resolve(LateBoundDotReferenceImpl reference)
    {
        if (reference.base == null && parameters != null && parameters.getParameterType(reference.name) != null)
        {
            reference.resolved = new ParamReferenceImpl(reference.name, reference.getLocation());
            ((AbstractTerm) reference.resolved).type = parameters.getParameterType(reference.name);
        }
        else if (reference.base == null && thisEntity != null && thisEntity.getProperty(reference.name) != null)
        {
            reference.resolved = property(type(new ThisReferenceImpl(reference.getLocation())), reference);
        }
        else if (reference.base == null)
        {
            throw error(reference, "Unknown name \"{0}\"", reference.name);
        }
        else if (service(reference.base) != null)
        {
            throw error(reference, "Function \"{0}\" is not called", reference.name);
        }
        else
        {
            reference.resolved = property(type(reference.base), reference);
        }
        return reference.resolved;
    }

    private Term property(Term base, LateBoundDotReferenceImpl reference)
    {
        Property property = base.getType().isEntity() ? ((Entity) base.getType()).getProperty(reference.name) : null;
        if (property == null)
        {
            throw error(reference, "{0} has no property \"{1}\"", base.getType().getExpression(), reference.name);
        }
        PropertyReferenceImpl typed = new PropertyReferenceImpl(base, property, reference.getLocation());
        typed.type = property.getType();
        return typed;
    }

    /**
     * @return the service a bare name that is neither a parameter nor a property names, or null.
     */
    private Service service(Term term)
    {
        if (!(term instanceof LateBoundDotReferenceImpl) || ((LateBoundDotReferenceImpl) term).base != null)
        {
            return null;
        }
        String name = ((LateBoundDotReferenceImpl) term).name;
        if (parameters != null && parameters.getParameterType(name) != null
            || thisEntity != null && thisEntity.getProperty(name) != null)
        {
            return null;
        }
        StandardFunctionsService builtin = StandardFunctionsService.getInstance();
        return name.equals(builtin.getName()) ? builtin : model.getService(name);
    }

    /**
     * Resolves the target to a function reference (S.fn(...), or a builtin fn(...)) or a method
     * reference (m(...) on this, base.m(...)), then checks the arguments against its signature.
     */
    private void typeInvocation(InvocationImpl invocation)
    {
        if (!(invocation.target instanceof LateBoundDotReferenceImpl))
        {
            throw error(invocation, "Only functions and methods can be called");
        }
        LateBoundDotReferenceImpl reference = (LateBoundDotReferenceImpl) invocation.target;
        Service service = reference.base == null ? null : service(reference.base);
        Method method = null;
        Term base = null;
        if (reference.base == null && thisEntity != null)
        {
            method = thisEntity.getMethod(reference.name);
            base = type(new ThisReferenceImpl(reference.getLocation()));
        }
        else if (reference.base != null && service == null)
        {
            base = type(reference.base);
            method = base.getType().isEntity() ? ((Entity) base.getType()).getMethod(reference.name) : null;
            if (method == null)
            {
                throw error(reference, "{0} has no method \"{1}\"", base.getType().getExpression(), reference.name);
            }
        }
        if (method != null)
        {
            reference.resolved = new MethodReferenceImpl(base, reference.name, reference.getLocation());
            ((AbstractTerm) reference.resolved).type = method.getSignature();
        }
        else
        {
            service = service != null ? service : StandardFunctionsService.getInstance();
            Function function = service.getFunction(reference.name);
            if (function == null)
            {
                throw error(reference, "Unknown function \"{0}\"", reference.name);
            }
            reference.resolved = new FunctionReferenceImpl(service, function, reference.getLocation());
            ((AbstractTerm) reference.resolved).type = function.getSignature();
        }
        invocation.target = reference.resolved;
        FunctionType signature = (FunctionType) invocation.target.getType();
        if (signature.getArity() != invocation.arguments.size())
        {
            throw error(invocation, "\"{0}\" takes {1} arguments but is given {2}", reference.name,
                String.valueOf(signature.getArity()), String.valueOf(invocation.arguments.size()));
        }
        for (int i = 0; i < invocation.arguments.size(); i++)
        {
            invocation.arguments.set(i, coerce(type(invocation.arguments.get(i)), signature.getParameterType(i)));
        }
        invocation.type = signature.getReturnType();
    }

    private void typeBinary(BinaryTermImpl binary)
    {
        binary.left = type(binary.left);
        binary.right = type(binary.right);
        Type left = binary.left.getType();
        Type right = binary.right.getType();
        String operator = binary.operator;
        boolean numeric = left.isNumericType() && right.isNumericType();
        boolean text = isText(left) && isText(right);
        Type result = null;
        if (operator.equals("||") || operator.equals("&&"))
        {
            result = isBoolean(left) && isBoolean(right) ? types.getBooleanType() : null;
        }
        else if (operator.equals("==") || operator.equals("!="))
        {
            result = left.isSubtypeOf(right) || right.isSubtypeOf(left) || text ? types.getBooleanType() : null;
        }
        else if (operator.startsWith("<") || operator.startsWith(">"))
        {
            result = numeric || text || isDate(left) && isDate(right) ? types.getBooleanType() : null;
        }
        else if (numeric)
        {
            result = left.isSubtypeOf(right) ? right : left;
        }
        else if (operator.equals("+")
            && (isDate(left) && right.isNumericType() || left.isNumericType() && isDate(right)))
        {
            result = types.getDateType();
        }
        else if (operator.equals("+")
            && (isString(left) && isConcatenable(right) || isConcatenable(left) && isString(right)))
        {
            result = types.getStringType();
        }
        else if (operator.equals("-") && isDate(left) && isDate(right))
        {
            result = types.getIntegerType();
        }
        if (result == null)
        {
            throw error(binary, "Operator {0} cannot be applied to {1} and {2}", operator, left.getExpression(),
                right.getExpression());
        }
        if (isString(left) || isString(right))
        {
            binary.left = charToString(binary.left);
            binary.right = charToString(binary.right);
        }
        binary.type = result;
    }

    private void typeSwitch(SwitchTermImpl term)
    {
        term.selector = type(term.selector);
        List<Term> bodies = new ArrayList<Term>();
        for (Map.Entry<Literal, SwitchCase> entry : term.cases.entrySet())
        {
            Type selector = term.selector.getType();
            Type key = entry.getKey().getType();
            if (!selector.isSubtypeOf(key) && !key.isSubtypeOf(selector))
            {
                throw error(entry.getKey(), "Case of type {0} does not match selector of type {1}", key.getExpression(),
                    selector.getExpression());
            }
            bodies.add(entry.getValue().getBody());
        }
        if (term.defaultTerm != null)
        {
            bodies.add(term.defaultTerm);
        }
        typeAll(bodies);
        term.type = unify(bodies, term);
        int i = 0;
        for (SwitchCase switchCase : term.cases.values())
        {
            ((SwitchCaseImpl) switchCase).body = bodies.get(i++);
        }
        term.defaultTerm = term.defaultTerm == null ? null : bodies.get(i);
    }

    /**
     * Coerces the typed terms in place to their common type.
     * @return the common type.
     */
    private Type unify(List<Term> terms, Term at)
    {
        Type common = terms.get(0).getType();
        for (Term term : terms)
        {
            Type type = term.getType();
            if (isText(common) && isText(type) && !common.equals(type))
            {
                common = types.getStringType();
            }
            else if (common.isSubtypeOf(type))
            {
                common = type;
            }
            else if (!type.isSubtypeOf(common))
            {
                throw error(at, "{0} and {1} have no common type", common.getExpression(), type.getExpression());
            }
        }
        for (int i = 0; i < terms.size(); i++)
        {
            terms.set(i, coerce(terms.get(i), common));
        }
        return common;
    }

    /**
     * @return the term, converted when it is not already of the target type.
     */
    private Term coerce(Term term, Type target)
    {
        Type source = term.getType();
        if (source.isSubtypeOf(target))
        {
            return term;
        }
        if (term instanceof CollectionLiteralImpl && ((CollectionLiteralImpl) term).getSize() == 0
            && target.isCollectionType())
        {
            ((CollectionLiteralImpl) term).type = target;
            return term;
        }
        boolean chars = source.isCollectionType() && isChar(((CollectionType) source).getElementType());
        if (isChar(source) && isString(target) || chars && isString(target)
            || chars && target.isCollectionType() && isString(((CollectionType) target).getElementType())
            || source.isNumericType() && target.isNumericType())
        {
            return new CoercionImpl(term, target);
        }
        throw error(term, "Expected {0} but found {1}", target.getExpression(), source.getExpression());
    }

    private Term condition(Term term)
    {
        if (!isBoolean(term.getType()))
        {
            throw error(term, "Expected a boolean condition but found {0}", term.getType().getExpression());
        }
        return term;
    }

    private Term charToString(Term term)
    {
        return isChar(term.getType()) ? new CoercionImpl(term, types.getStringType()) : term;
    }

    private boolean isConcatenable(Type type)
    {
        return isText(type) || type.isNumericType() || isBoolean(type);
    }

    private boolean isText(Type type)
    {
        return isString(type) || isChar(type);
    }

    private boolean isString(Type type)
    {
        return types.getStringType().equals(type);
    }

    private boolean isChar(Type type)
    {
        return types.getCharType().equals(type);
    }

    private boolean isBoolean(Type type)
    {
        return types.getBooleanType().equals(type);
    }

    private boolean isDate(Type type)
    {
        return types.getDateType().equals(type);
    }

    private TypeError error(Term term, String message, Object... args)
    {
        buildContext.error(term.getLocation(), message, args);
        return new TypeError();
    }

    private static final class TypeError extends RuntimeException
    {
    }
}
