package fiber.gen.as;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.service.Function;
import fiber.core.api.term.BinaryTerm;
import fiber.core.api.term.Coercion;
import fiber.core.api.term.IndexLookup;
import fiber.core.api.term.IsMissingTerm;
import fiber.core.api.term.Term;
import fiber.core.api.term.TermVisitor;
import fiber.core.api.term.UnaryTerm;
import fiber.core.api.term.arithmetic.DivTerm;
import fiber.core.api.term.arithmetic.MinusTerm;
import fiber.core.api.term.arithmetic.ModTerm;
import fiber.core.api.term.arithmetic.MulTerm;
import fiber.core.api.term.arithmetic.PlusTerm;
import fiber.core.api.term.arithmetic.UnaryMinusTerm;
import fiber.core.api.term.equality.EqTerm;
import fiber.core.api.term.equality.NotEqTerm;
import fiber.core.api.term.function.Invocation;
import fiber.core.api.term.function.Lambda;
import fiber.core.api.term.function.MethodLambda;
import fiber.core.api.term.literal.BooleanLiteral;
import fiber.core.api.term.literal.CharacterLiteral;
import fiber.core.api.term.literal.CollectionLiteral;
import fiber.core.api.term.literal.DoubleLiteral;
import fiber.core.api.term.literal.FloatLiteral;
import fiber.core.api.term.literal.IntegerLiteral;
import fiber.core.api.term.literal.Literal;
import fiber.core.api.term.literal.LongLiteral;
import fiber.core.api.term.literal.StringLiteral;
import fiber.core.api.term.logic.AndTerm;
import fiber.core.api.term.logic.NotTerm;
import fiber.core.api.term.logic.OrTerm;
import fiber.core.api.term.logic.SwitchCase;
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
import fiber.core.api.type.CollectionType;
import fiber.core.api.type.Type;
import fiber.core.api.type.base.CharType;
import fiber.core.api.type.base.StringType;
import fiber.core.impl.BuildContextImpl;
import fiber.core.impl.service.StandardFunctionsService;
import fiber.core.impl.term.logic.TernaryTermImpl;
import fiber.core.util.NameUtil;
import fiber.core.util.StringUtils;
import fiber.gen.api.TermFormatter;
import fiber.gen.common.FunctionInlineTransform;
import fiber.gen.common.FunctionInlineTransformImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class renders parse tree Term objects as ActionScript text.
 */
public class ASTermFormatter implements TermFormatter, TermVisitor
{
    /** Runtime base package for extra functions */
    private static final String FIBER_RUNTIME_LIB = "com.adobe.fiber.runtime.lib.";

    /** the type helper */
    protected final ASTypeHelper typeHelper;
    
    /** the root model */
    protected final Model model;
    
    /** the shared build context for reporting any problems */
    protected BuildContext buildContext;

    /**
     * Create an ActionScript term formatter.
     * @param typeHelper
     * @param model
     * @param buildContext can be null in which case a private build context is created.
     */
    public ASTermFormatter(ASTypeHelper typeHelper, Model model, BuildContext buildContext)
    {
        this.typeHelper = typeHelper;
        this.model = model;
        // A null context falls back to a private one, so warnings and errors still have somewhere
        // to go, though callers sharing a context won't see them.
        this.buildContext = (buildContext != null) ? buildContext : new BuildContextImpl();
    }
    
    public String format(Term term)
    {
        // Every visit method returns a String, so the cast holds for any term this visitor
        // handles.
        return (String) term.accept(this);
    }

    public String visitBooleanLiteral(BooleanLiteral term)
    {
        return Boolean.toString(term.getValue());
    }

    public String visitIntegerLiteral(IntegerLiteral term)
    {
        return Integer.toString(term.getValue());
    }

    public String visitLongLiteral(LongLiteral term)
    {
        return Long.toString(term.getValue());
    }

    public String visitDoubleLiteral(DoubleLiteral term)
    {
        // Java's formatting is used as is, so for example 1e10 becomes 1.0E10 and non-finite
        // values become NaN or Infinity.
        return Double.toString(term.getValue());
    }

    public String visitFloatLiteral(FloatLiteral term)
    {
        // Float values are formatted the same way as doubles, using Java's own text for the
        // number.
        return Float.toString(term.getValue());
    }

    public String visitStringLiteral(StringLiteral term)
    {
        return formatStringConstant(term.getValue());
    }

    public String visitCharacterLiteral(CharacterLiteral term)
    {
        // A character is emitted as a one-character string literal, escaped like any other string.
        return formatStringConstant( Character.toString(term.getValue()));
    }

    public String visitParamReference(ParamReference term)
    {
        return term.getParamName();
    }
    
    public String visitIndexLookup(IndexLookup term)
    {
        return formatWithParens(term.getBase())+"["+term.getIndex().accept(this)+"]";
    }

    public String visitIsMissingTerm(IsMissingTerm isMissingTerm)
    {
        // missing is only allowed on object types. If we are inlining for
        // a AS unboxed type, we should warn the user and inline false
        Type type = isMissingTerm.getReference().getType();
        // A value of an unboxed type can't be null, so the test is replaced by the constant false
        // and a warning is reported.
        if (typeHelper.isASUnboxedType(type))
        {
            buildContext.warn(isMissingTerm.getLocation(),
                "missing() argument is reference of AS unboxed type \"{0}\", inlining constant false",
                new Object[] { isMissingTerm.getReference().getType().getExpression() });
            return "false";
        }
        
        // For a collection the reference is formatted, and so evaluated, twice: for example
        // "(items == null || items.length == 0)".
        String isMissingString = "(" + isMissingTerm.getReference().accept(this) + " == null";
        if (type.isCollectionType())
        {
            isMissingString += " || " + isMissingTerm.getReference().accept(this) + ".length == 0";
        }
        isMissingString += ")";
        return isMissingString;
    }

    /**
     * Used to implement a collection literal by creating a new
     * code for the construction by invoking visit for each element.
     * @param collectionLiteral a non-null CollectionLiteral.
     */
    public String visitCollectionLiteral(CollectionLiteral collectionLiteral)
    {
        int len = collectionLiteral.getSize();
        // An empty literal becomes a no-argument constructor call, so the ArrayCollection wrapping
        // below is never needed for it.
        if (len == 0)
        {
            return "new " + typeHelper.format(collectionLiteral.getType()) + "()";
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; ++i)
        {
            sb.append(collectionLiteral.getElement(i).accept(this));
            if (i < len - 1)
            {
                sb.append(", ");
            }
        }
        String formattedCollectionType = typeHelper.format(collectionLiteral.getType());
        // the constructor for ArrayCollection takes an Array of the elements
        if ("ArrayCollection".equals(formattedCollectionType))
        {
            // For example, elements 1 and 2 give "new ArrayCollection(new Array(1, 2))". Any other
            // collection type receives the elements directly as constructor arguments.
            return "new " + formattedCollectionType + "(new Array(" + sb.toString() + "))";
        }
        return "new " + formattedCollectionType + '(' + sb.toString() + ')';
    }

    /**
     * Used to implement a function call.
     * Return invocation format
     */
    public String visitInvocation(Invocation invocation)
    {
        FunctionInlineTransform transform = getInlineTransform(invocation);
        // The transform's imports are registered before its text is used, because the text refers
        // to classes by their short name.
        if (transform != null)
        {
            // collect imports
            for (String imp : transform.getImports())
            {
                typeHelper.addImport(imp, false);
            }
            return transform.getText();
        }
        return invocation.getTarget().accept(this)+"("+StringUtils.join(formatArgs(invocation).iterator(), ", ")+")";
    }

    /**
     * return the function inline transformer if the invocation qualifies
     * 
     * @param invocation
     * @return the transform, or null if it does not qualify
     */
    protected FunctionInlineTransform getInlineTransform(Invocation invocation)
    {
        FunctionInlineTransform transform = null;
        if (invocation.getTarget() instanceof FunctionReference)
        {

            FunctionReference ref = (FunctionReference) invocation.getTarget();
            // builtin functions are inlined as calls into the runtime library
            if (ref.getService().getName().equals("Builtin"))
            {
                Function function = ref.getFunction();
                String functionName = function.getName();
                String category =  StandardFunctionsService.lookupCategory(functionName) + "Func";
                String text = category + "." + functionName + "(" + StringUtils.join(formatArgs(invocation).iterator(), ", ") + ")";
                String[] imports = { FIBER_RUNTIME_LIB + category };
                transform = new FunctionInlineTransformImpl(function, text, imports); 
            }
        }
        return transform;
    }

    /**
     * format the arguments as strings.
     * 
     * @param invocation
     * @return the arguments formatted as a list of strings
     */
    protected List<String> formatArgs(Invocation invocation)
    {
        List<String> formattedArgs = new ArrayList<String>();
        for (Term a : invocation.getArguments())
        {
            formattedArgs.add((String) a.accept(this));
        }
        return formattedArgs;
    }

    public String visitLambda(Lambda lambda)
    {
        // An error is reported and an empty string is returned, so formatting continues. Callers
        // must check the error count rather than the returned text.
        buildContext.error("lambda term formatting not implemented", new Object[0]);
        return "";
    }

    public String visitMethodLambda(MethodLambda methodLambda)
    {
        
        buildContext.error("method lambda term formatting not implemented", new Object[0]);
        return "";
    }

    public String visitPropertyReference(PropertyReference term)
    {
        Term base = term.getBaseTerm();
        // Properties of this are emitted without a "this." prefix, by their name alone.
        if (base instanceof ThisReference)
        {
            // properties of this are referenced by name only
            return formatName(term.getPropertyName());
        }
        else
        {
            return formatWithParens(term.getBaseTerm()) + "." + formatName(term.getPropertyName());
        }
        
    }

    public String visitOrTerm(OrTerm term)
    {
        return formatInfixBinop(term, " || ");
    }

    public String visitAndTerm(AndTerm term)
    {
        return formatInfixBinop(term, " && ");
    }

    // equality operators
    
    public String visitEqTerm(EqTerm term)
    {
        return formatEqBinop(term, true);
    }
    
    public String visitNotEqTerm(NotEqTerm term)
    {
        return formatEqBinop(term, false);
    }

    // ordering operators
    
    public String visitLessTerm(LessTerm term)
    {
        return formatOrderBinop(term, " < ");
    }

    public String visitFunctionReference(FunctionReference functionReference)
    {
        // addImport returns the text to use for the service, so the reference follows whatever the
        // import manager decides. Hyphenated names are converted first.
        return typeHelper.addImport(formatName(functionReference.getService().getName()), false) + "." + formatName(functionReference.getFunctionName());
    }
    
    public String visitLateBoundDotReference(LateBoundDotReference lateBoundDotReference)
    {
        // A late-bound reference is emitted exactly as the term it resolved to.
        return (String)lateBoundDotReference.getResolved().accept(this);
    }
    
    public String visitMethodReference(MethodReference methodReference)
    {
        return formatWithParens(methodReference.getBaseTerm()) + "." + formatName(methodReference.getMethodName());
    }

    public String visitLessEqTerm(LessEqTerm term)
    {
        return formatOrderBinop(term, " <= ");
    }

    public String visitGreaterEqTerm(GreaterEqTerm term)
    {
        return formatOrderBinop(term, " >= ");
    }

    public String visitGreaterTerm(GreaterTerm term)
    {
        return formatOrderBinop(term, " > ");
    }
    
    // arithmetic operations
    
    public String visitModTerm(ModTerm term)
    {
        return formatInfixBinop(term, " % ");
    }

    public String visitDivTerm(DivTerm term)
    {
        return formatInfixBinop(term, " / ");
    }

    public String visitPlusTerm(PlusTerm term)
    {
        // A Date on either side makes this a day offset rather than a numeric addition.
        if (term.getLeft().getType().isSubtypeOf(model.getBaseTypes().getDateType()) ||
            term.getRight().getType().isSubtypeOf(model.getBaseTypes().getDateType()))
        {
            // Date+number and number+Date add days to a date
            return formatDateOffsetTerm(term);
        }
        return formatInfixBinop(term, " + ");
    }

    public String visitMinusTerm(MinusTerm term)
    {
        // Only the left operand is tested. When it is a Date, the right operand is also formatted
        // with getTime().
        if (term.getLeft().getType().isSubtypeOf(model.getBaseTypes().getDateType()))
        {
            // subtracting two Dates gives the difference in days
            return formatDateDiffTerm(term);
        }
        return formatInfixBinop(term, " - ");
    }

    public String visitMulTerm(MulTerm term)
    {
        return formatInfixBinop(term, " * ");
    }

    public String visitUnaryMinusTerm(UnaryMinusTerm term)
    {
        return formatUnaryTerm(term, "-");
    }

    // boolean condition constructs

    public String visitTernaryTerm(TernaryTerm term)
    {
        return formatTernaryTerm(term);
    }

    public String visitNotTerm(NotTerm term)
    {
        return formatUnaryTerm(term, "!");
    }

    /**
     * Formats the switch term as a chain of ternary expressions.
     * 
     * @param switchTerm a non-null switch term.
     * @return a string representation of the original term
     */
    public String visitSwitchTerm(SwitchTerm switchTerm)
    {
        StringBuffer sb = new StringBuffer();

        Term selectorTerm = switchTerm.getSelectorTerm();
        String selectorExpr = formatWithParens(selectorTerm);
        
        // Cases a->x and b->y with default d give "(s == a) ? x : (s == b) ? y : d". Without a
        // default, the last case's body is emitted unconditionally: "(s == a) ? x : y". Case order
        // follows the case map's iteration order, and the selector text is repeated, so it is
        // evaluated once for each comparison.
        boolean hasDefault = switchTerm.hasDefaultTerm();
        
        // this could be done more efficiently with a lookup map.
        Iterator<Map.Entry<Literal,SwitchCase>> iter = switchTerm.getCaseMap().entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry<Literal,SwitchCase> caseEntry = iter.next();

            // without a default case, the last case becomes the fallback value
            if (!hasDefault && !iter.hasNext())
            {
                sb.append(formatWithParens(caseEntry.getValue().getBody()));
                continue;
            }

            sb.append('(').append(selectorExpr).append(" == ").append(caseEntry.getKey().accept(this))
                .append(") ? ").append(formatWithParens(caseEntry.getValue().getBody()))
                .append(" : ");
        }
        
        if (hasDefault)
        {
            sb.append(formatWithParens(switchTerm.getDefaultTerm()));
        }

        return sb.toString();
    }

    // misc
    
    public String visitThisReference(ThisReference thisReference)
    {
        return "this";
    }

    /**
     * Formats a coercion as an ActionScript cast, except for the special
     * cases of converting char collections to strings.
     * 
     * @param coercion
     *            a non-null Coercion.
     * @return the format text.
     */
    public String visitCoercion(Coercion coercion)
    {
        Type targetType = coercion.getType();
        Term sourceTerm = coercion.getTerm();
        Type sourceType = sourceTerm.getType();
        // A collection of chars converted to String goes through the runtime conversion function
        // instead of a cast.
        if (targetType.equals(model.getBaseTypes().getStringType()))
        {
            if (sourceType.isCollectionType() && (((CollectionType) sourceType).getElementType()).equals(model.getBaseTypes().getCharType()))
            {
                return typeHelper.addImport(FIBER_RUNTIME_LIB+"ConversionFunc", false)+
                    ".ConvertCharCollectionToString("+sourceTerm.accept(this) + ")";
            }
        }
        else if (sourceTerm instanceof CollectionLiteral && targetType instanceof CollectionType)
        {
            // special case handling where the source is a collection literal
            // instead of a strict cast for a strongly typed collection:
            Type targetElement = ((CollectionType) targetType).getElementType();
            // The source is a CollectionLiteral here, so its type is taken to be a CollectionType.
            Type sourceElement = ((CollectionType) sourceType).getElementType();
            // a char collection literal can be used as is for a string collection
            if ((sourceElement instanceof CharType) && (targetElement instanceof StringType))
            {
                // A char collection literal is emitted without any cast when the target is a
                // String collection.
                return (String) sourceTerm.accept(this);
            }
        }
        
        // Otherwise the conversion uses the function-call cast form, for example "int(x)".
        return typeHelper.format(coercion.getType()) + "(" + coercion.getTerm().accept(this) + ")";
    }

    
    // helpers:

    /**
     * Fiber identifiers may contain hyphens, but ActionScript does not allow
     * this. These are converted to camel case.
     * 
     * @param name
     * @return the converted name
     */
    protected static String formatName(String name)
    {
        return NameUtil.hyphensToCamelCase(name);
    }

    /**
     * Quotes and escapes a string as a single-quoted ActionScript literal.
     * 
     * @param s
     * @return the quoted string
     */
    protected String formatStringConstant(String s)
    {
        // Backslashes are escaped first; otherwise the backslashes added for the quotes would
        // themselves be doubled. For example, it's becomes 'it\'s'. Line breaks become \n and \r,
        // since a literal may not span lines.
        return '\'' + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'").replace("\n", "\\n")
            .replace("\r", "\\r") + '\'';
    }

    /**
     * format an order comparison binary operator.
     * 
     * @param term
     * @param op the comparison operator text
     * @return
     */
    protected String formatOrderBinop(BinaryTerm term, String op)
    {
        Type type = term.getLeft().getType();
        
        // Strings compare by localeCompare against zero, so a < b becomes "a.localeCompare(b) <
        // 0". The right side is a call argument and needs no parentheses.
        if (type.isSubtypeOf(model.getBaseTypes().getStringType()))
        {
            return new StringBuffer(formatWithParens(term.getLeft())).append(".localeCompare(")
                    .append(term.getRight().accept(this)).append(')').append(op).append('0').toString();
        }
        
        if (type.isSubtypeOf(model.getBaseTypes().getDateType()))
        {
            // Dates compare by their millisecond values, for example "a.valueOf() < b.valueOf()".
            return new StringBuffer(formatWithParens(term.getLeft())).append(".valueOf()").append(op)
                .append(formatWithParens(term.getRight())).append(".valueOf()").toString();
        }
        
        return formatInfixBinop(term, op);
    }

    /**
     * format an equality binary expression using == or !=.
     * 
     * @param term
     * @param eq
     * @return
     */
    protected String formatEqBinop(BinaryTerm term, boolean eq)
    {
        return formatInfixBinop(term, (eq ? " == " : " != "));
    }

    /**
     * format a binary expression.
     * 
     * @param term
     * @param op
     * @return
     */
    protected String formatInfixBinop(BinaryTerm term, String op)
    {
        // Each compound operand is parenthesized, so nesting never depends on ActionScript
        // precedence. For example, a+b times c gives "(a + b) * c", and a nested right side gets
        // parentheses as well.
        return formatInfixBinop(formatWithParens(term.getLeft()), formatWithParens(term.getRight()), op);
    }

    /**
     * format a binary expression in infix form for leftString op rightString
     * 
     * @param left
     * @param right
     * @param op
     * @return
     */
    protected String formatInfixBinop(String left, String right, String op)
    {
        return new StringBuffer(left).append(op).append(right).toString();
    }
    
    /**
     * format the difference in days between two Date expressions:
     *    int((left.getTime() - right.getTime()) / 86400000)
     * 
     * @param term
     * @return
     */
    protected String formatDateDiffTerm(BinaryTerm term)
    {
        String leftExpr = formatWithParens(term.getLeft()) + ".getTime()";
        String rightExpr = formatWithParens(term.getRight()) + ".getTime()";
        String milliExpr = formatInfixBinop(leftExpr, rightExpr, " - ");
        // 86400000 is the number of milliseconds in a day (24*60*60*1000). int() drops the
        // fraction, so a 36-hour difference gives 1.
        return new StringBuffer("int((").append(milliExpr).append(") / 86400000)").toString();
    }

    /**
     * Constructs an expression which adds a day offset onto an existing date:
     * new Date(left.getTime() + (right * 86400000))
     * 
     * @param term
     * @return
     */
    protected String formatDateOffsetTerm(BinaryTerm term)
    {
        Term leftTerm = term.getLeft();
        Term rightTerm = term.getRight();

        StringBuffer stringBuffer = new StringBuffer("new Date(");
        
        if (leftTerm.getType().isSubtypeOf(model.getBaseTypes().getDateType()))
        {
            // With the Date on the left: d + 2 gives "new Date(d.getTime() + (2 * 86400000))". A
            // fractional day count adds part of a day.
            stringBuffer.append(formatWithParens(leftTerm)).append(".getTime() + (")
                .append(formatWithParens(rightTerm)).append(" * 86400000)");
        }
        else
        {
            // With the number on the left the same sum is built in mirrored order, so the result
            // is the same Date.
            stringBuffer.append('(').append(formatWithParens(leftTerm)).append(" * 86400000) + ")
            .append(formatWithParens(rightTerm)).append(".getTime()");
        }

        stringBuffer.append(')');
        return stringBuffer.toString();
    }
    

    /**
     * format a unary expression.
     * 
     * @param term
     * @param op
     * @return
     */
    protected String formatUnaryTerm(UnaryTerm term, String op)
    {
        // The operand is parenthesized when it is compound, for example "-(a + b)" and "!(a &&
        // b)".
        return new StringBuffer(op).append(formatWithParens(term.getOperand())).toString();
    }

    /**
     * format a ternary expression.
     * 
     * @param term
     * @return
     */
    protected String formatTernaryTerm(TernaryTerm term)
    {
        return new StringBuffer(formatWithParens(term.getConditionTerm())).append(" ? ")
                .append(formatWithParens(term.getIfTrueTerm())).append(" : ")
                .append(formatWithParens(term.getIfFalseTerm())).toString();
    }

    /**
     * format a term as an expression optionally wrapping it parenthesis if the
     * term is not a "simple expression".
     * 
     * @param term
     * @return
     */
    protected String formatWithParens(Term term)
    {
        String text = (String) term.accept(this);
        // The term is formatted first, and parentheses are added only for the kinds of term listed
        // in needsParens.
        return needsParens(term) ? new StringBuffer("(").append(text).append(')').toString() : text;
    }

    /**
     * Determines if parenthesis are needed for a term based on whether it is the simple primary kind of term or not.
     * 
     * @param term
     * @return
     */
    protected boolean needsParens(Term term)
    {
        // Ternaries are matched by the class TernaryTermImpl rather than by an interface. Terms of
        // any other kind are emitted bare.
        return (term instanceof TernaryTermImpl) || (term instanceof BinaryTerm) || (term instanceof UnaryTerm)
            || (term instanceof SwitchTerm);
    }

    public BuildContext getBuildContext()
    {
        return buildContext;
    }

    public void setBuildContext(BuildContext buildContext)
    {
        // Replacing the context also replaces any private context created by the constructor.
        // Messages already reported stay in the old one.
        this.buildContext = buildContext;
    }
}
