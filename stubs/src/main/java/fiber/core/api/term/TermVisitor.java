// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term;

import fiber.core.api.term.arithmetic.DivTerm;
import fiber.core.api.term.arithmetic.MinusTerm;
import fiber.core.api.term.arithmetic.ModTerm;
import fiber.core.api.term.arithmetic.MulTerm;
import fiber.core.api.term.arithmetic.PlusTerm;
import fiber.core.api.term.arithmetic.UnaryMinusTerm;
import fiber.core.api.term.equality.EqTerm;
import fiber.core.api.term.equality.NotEqTerm;
import fiber.core.api.term.function.Invocation;
import fiber.core.api.term.literal.BooleanLiteral;
import fiber.core.api.term.literal.CharacterLiteral;
import fiber.core.api.term.literal.CollectionLiteral;
import fiber.core.api.term.literal.DoubleLiteral;
import fiber.core.api.term.literal.FloatLiteral;
import fiber.core.api.term.literal.IntegerLiteral;
import fiber.core.api.term.literal.LongLiteral;
import fiber.core.api.term.literal.StringLiteral;
import fiber.core.api.term.logic.AndTerm;
import fiber.core.api.term.logic.NotTerm;
import fiber.core.api.term.logic.OrTerm;
import fiber.core.api.term.logic.SwitchTerm;
import fiber.core.api.term.logic.TernaryTerm;
import fiber.core.api.term.order.GreaterEqTerm;
import fiber.core.api.term.order.GreaterTerm;
import fiber.core.api.term.order.LessEqTerm;
import fiber.core.api.term.order.LessTerm;
import fiber.core.api.term.ref.FunctionReference;
import fiber.core.api.term.ref.LateBoundDotReference;
import fiber.core.api.term.ref.MethodReference;
import fiber.core.api.term.ref.ParamReference;
import fiber.core.api.term.ref.PropertyReference;
import fiber.core.api.term.ref.ThisReference;

/**
 * A visitor over every kind of term.
 */
public interface TermVisitor
{
    public Object visitBooleanLiteral(BooleanLiteral term);

    public Object visitIntegerLiteral(IntegerLiteral term);

    public Object visitLongLiteral(LongLiteral term);

    public Object visitDoubleLiteral(DoubleLiteral term);

    public Object visitFloatLiteral(FloatLiteral term);

    public Object visitStringLiteral(StringLiteral term);

    public Object visitCharacterLiteral(CharacterLiteral term);

    public Object visitParamReference(ParamReference term);

    public Object visitIndexLookup(IndexLookup term);

    public Object visitIsMissingTerm(IsMissingTerm term);

    public Object visitCollectionLiteral(CollectionLiteral term);

    public Object visitInvocation(Invocation term);

    public Object visitPropertyReference(PropertyReference term);

    public Object visitOrTerm(OrTerm term);

    public Object visitAndTerm(AndTerm term);

    public Object visitEqTerm(EqTerm term);

    public Object visitNotEqTerm(NotEqTerm term);

    public Object visitLessTerm(LessTerm term);

    public Object visitFunctionReference(FunctionReference term);

    public Object visitLateBoundDotReference(LateBoundDotReference term);

    public Object visitMethodReference(MethodReference term);

    public Object visitLessEqTerm(LessEqTerm term);

    public Object visitGreaterEqTerm(GreaterEqTerm term);

    public Object visitGreaterTerm(GreaterTerm term);

    public Object visitModTerm(ModTerm term);

    public Object visitDivTerm(DivTerm term);

    public Object visitPlusTerm(PlusTerm term);

    public Object visitMinusTerm(MinusTerm term);

    public Object visitMulTerm(MulTerm term);

    public Object visitUnaryMinusTerm(UnaryMinusTerm term);

    public Object visitTernaryTerm(TernaryTerm term);

    public Object visitNotTerm(NotTerm term);

    public Object visitSwitchTerm(SwitchTerm term);

    public Object visitThisReference(ThisReference term);

    public Object visitCoercion(Coercion term);
}
