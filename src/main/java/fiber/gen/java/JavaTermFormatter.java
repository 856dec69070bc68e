/*
 * Turns a term tree into the text of one Java expression. Each visit method formats its children
 * through accept and joins the strings they return, with format as the entry point. Compound
 * subterms are wrapped in parentheses by formatWithParens, so the output keeps the tree's grouping
 * whatever Java's operator precedence. Type names and imports come from the shared JavaTypeHelper,
 * so formatting a term can add imports to it as a side effect. Errors for terms that cannot be
 * rendered go to the build context.
 */
package fiber.gen.java;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.entity.Property;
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
import fiber.core.util.StringUtils;
import fiber.gen.api.TermFormatter;
import fiber.gen.common.FunctionInlineTransform;
import fiber.gen.common.FunctionInlineTransformImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Formats terms as Java expressions.
 * 
 */
public class JavaTermFormatter implements TermFormatter, TermVisitor
{
    /**
     * Supplies type names and collects the imports that formatted expressions need, such as
     * Arrays, Date and builtin function classes.
     */
    protected final JavaTypeHelper typeHelper;
    protected final Model model;
    
    /**
     * Receives error reports for terms this formatter cannot render; setBuildContext can replace
     * it.
     */
    protected BuildContext buildContext;

    /**
     * Package prefix for the runtime helper classes named by builtin calls and conversions; the
     * trailing dot lets a class name be appended directly.
     */
    private static final String FIBER_RUNTIME_LIB = "fiber.runtime.lib.";
    
    
    public JavaTermFormatter( JavaTypeHelper typeHelper, Model model, BuildContext buildContext )
    {
        this.typeHelper = typeHelper;
        this.model = model;
        // A null argument is replaced by a new BuildContextImpl, so the visit methods can report
        // errors without a null check.
        this.buildContext = ( null == buildContext ? new BuildContextImpl() : buildContext ); 
    }
    
    
    public String format( Term term )
    {
        // Every visit method returns a String, so the Object result of accept is cast here; a
        // visit that returns null makes this return null.
        return (String) term.accept( this );
    }
    
    
    public String formatGetterName( String name )
    {
        // Used for derived properties of this and for every property read through another base
        // term, see visitPropertyReference.
        return "get" + StringUtils.capitalize( name );
    }
    
    
    public String formatSetterName( String name )
    {
        return "set" + StringUtils.capitalize( name );
    }
    
    
    public String visitBooleanLiteral( BooleanLiteral term )
    {
        return Boolean.toString( term.getValue() );
    }
    
    
    public String visitIntegerLiteral( IntegerLiteral term )
    {
        return Integer.toString( term.getValue() );
    }
    
    
    public String visitLongLiteral( LongLiteral term )
    {
        // The L suffix keeps values beyond the int range legal as Java literals, for example
        // 5000000000 becomes 5000000000L.
        return Long.toString( term.getValue() ) + "L";
    }
    
    
    public String visitDoubleLiteral( DoubleLiteral term )
    {
        // Double.toString can produce exponent form such as 1.0E10, which Java also accepts as a
        // double literal.
        return Double.toString( term.getValue() );
    }
    
    
    public String visitFloatLiteral( FloatLiteral term )
    {
        // Without the f suffix Java reads the digits as a double, which cannot be assigned to a
        // float without a cast; 1.5 becomes 1.5f.
        return Float.toString( term.getValue() ) + "f";
    }
    
    
    public String visitStringLiteral( StringLiteral term )
    {
        // Backslashes are escaped before quotes; in the other order the backslash added in front
        // of a quote would be doubled again. Line breaks become \n and \r, since a literal may not
        // span lines.
        return ( '\"' + term.getValue().replace( "\\", "\\\\" ).replace( "\"", "\\\"" ).replace( "\n", "\\n" )
            .replace( "\r", "\\r" ) + '\"' );
    }
    
    
    public String visitCharacterLiteral( CharacterLiteral term )
    {
        // A quote, a backslash and a line break are escaped as in a string literal.
        return "'" + Character.toString( term.getValue() ).replace( "\\", "\\\\" ).replace( "'", "\\'" )
            .replace( "\n", "\\n" ).replace( "\r", "\\r" ) + "'";
    }
    
    
    public String visitParamReference( ParamReference term )
    {
        return term.getParamName();
    }
    
    
    public String visitIndexLookup( IndexLookup term )
    {
        // The base is parenthesized only if compound, so a ternary base gives (c ? a : b)[i]; the
        // index needs no parentheses inside the brackets.
        return formatWithParens( term.getBase() ) + "[" + term.getIndex().accept( this ) + "]";
    }

    
    public String visitIsMissingTerm( IsMissingTerm isMissingTerm )
    {
        Type type = isMissingTerm.getReference().getType();
        
        String isMissingTermString = (String) isMissingTerm.getReference().accept( this );
        
        // False means no cast is placed around the reference before its length or size is read.
        return( formatIsMissingTest( isMissingTermString, type, false ) );
    }
    
    
    protected String formatIsMissingTest( String isMissingTermString, Type missingTermType, boolean castValues )
    {
        // The null test uses the uncast reference, because any cast is applied only afterwards, to
        // the length or size test. A scalar x gives (x == null), an array gives (x == null ||
        // x.length == 0) and a list gives (x == null || x.size() == 0). Since || short-circuits,
        // length or size is never read from null.
        String isMissingString = '(' + isMissingTermString + " == null";

        if( missingTermType.isCollectionType() )
        {
            if( castValues )
            {
                // With castValues the reference becomes ((T)x) before .length or .size() is
                // applied, so the member is looked up on the collection type T.
                isMissingTermString = "((" + formatTypeName( missingTermType ) + ")" + isMissingTermString + ")";
            }
            
            if( ( (CollectionType) missingTermType ).isFixedSize() )
            {
                isMissingString = isMissingString + " || " + isMissingTermString + ".length == 0";
            }
            else
            {
                isMissingString = isMissingString + " || " + isMissingTermString + ".size() == 0";
            }
        }
        
        isMissingString = isMissingString + ")";
        
        return( isMissingString );
    }
    

    public String visitCollectionLiteral( CollectionLiteral collectionLiteral )
    {
        int len = collectionLiteral.getSize();
        boolean fixedSize = ( (CollectionType) collectionLiteral.getType() ).isFixedSize();
        // Builds an array creation from the leaf type; an empty literal becomes "new T[0]" because
        // an empty initializer needs no size, while a non-empty one becomes "new T[]{ a, b }". A
        // list's array takes the boxed type, so that Arrays.asList sees its elements.
        Type leafType = collectionLiteral.getType().getLeafType();
        StringBuffer sb = new StringBuffer( "new " + ( fixedSize ? typeHelper.format( leafType ) : typeHelper.formatBoxed( leafType ) )
            + "[" );

        if( 0 == len )
        {
            sb.append( "0]" );
        }
        else
        {
            sb.append( "]{ " );
        }
        
        // Elements are separated by a comma and a space, with none after the last; three elements
        // give new T[]{ a, b, c }.
        for( int i = 0; i < len; ++i )
        {
            sb.append( collectionLiteral.getElement( i ).accept( this ) );

            if( i < len-1 )
            {
                sb.append( ", " );
            }
        }
        
        // The closing brace is added only when the opening one was, that is for a non-empty
        // literal.
        if( 0 != len )
        {
            sb.append( " }" );
        }
 
        // A fixed-size type is an array; any other is wrapped with Arrays.asList into a List.
        if( fixedSize )
        {
            return sb.toString();
        }
        // The text returned by addImport names Arrays in front of .asList, and the call also
        // records the import.
        return typeHelper.addImport( "java.util.Arrays", false ) + ".asList(" + sb.toString() + ')';
    }
    
    
    public String visitInvocation( Invocation invocation )
    {
        // A builtin call is replaced by its inline text, and the imports that text needs are
        // registered before it is returned.
        FunctionInlineTransform transform = getInlineTransform( invocation );
        
        if( transform != null )
        {
            for( String imp : transform.getImports() )
            {
                typeHelper.addImport( imp, false );
            }
            
            return transform.getText();
        }
        else
        {
            // Any other target is formatted as its own expression, such as a function reference's
            // bare name, and is followed by the argument list, giving f(a, b).
            return( invocation.getTarget().accept( this ) + "(" + 
                StringUtils.join( formatArgs( invocation ).iterator(), ", " ) + ")" );
        }
    }
    

    protected FunctionInlineTransform getInlineTransform( Invocation invocation )
    {
        FunctionInlineTransform transform = null;
        
        // Only a direct FunctionReference to the service named Builtin is inlined; every other
        // invocation gets null here and is printed as a plain call.
        if( invocation.getTarget() instanceof FunctionReference )
        {
            FunctionReference ref = (FunctionReference) invocation.getTarget();
            
            if( ref.getService().getName().equals( "Builtin" ) )
            {
                Function function = ref.getFunction();
                String functionName = function.getName();
                // For category C from StandardFunctionsService and function f with arguments a and
                // b, the text is CFunc.f(a, b) and the single import is fiber.runtime.lib.CFunc.
                String category = StandardFunctionsService.lookupCategory( functionName ) + "Func";
                String text = category + "." + functionName + "(" + StringUtils.join( formatArgs( invocation ).iterator(), ", " ) + ")";
                String[] imports = { FIBER_RUNTIME_LIB + category };
                transform = new FunctionInlineTransformImpl( function, text, imports );
            }
        }
        
        return( transform );
    }
    
    
    protected List<String> formatArgs( Invocation invocation )
    {
        List<String> formattedArgs = new ArrayList<String>();
        
        for( Term argument : invocation.getArguments() )
        {
            // Arguments are formatted in order without parentheses, because each one sits between
            // commas.
            formattedArgs.add( (String) argument.accept( this ) );
        }
        
        return( formattedArgs );
    }
    
    
    public String visitLambda( Lambda lambda )
    {
        buildContext.error( "lambda term formatting not implemented" );
        return null;
    }

    
    public String visitMethodLambda( MethodLambda methodLambda )
    {
        buildContext.error( "method lambda term formatting not implemented" );
        return null;
    }

    
    public String visitPropertyReference( PropertyReference term )
    {
        Term base = term.getBaseTerm();
        
        // Inside the object, a derived property is read through its getter, getX(), and a stored
        // one by its field name. Through any other base the getter is always called, as
        // base.getX(), with a compound base in parentheses.
        if( base instanceof ThisReference )
        {
            Property property = term.getProperty();
            
            return( property.isDerived() ? formatGetterName( term.getPropertyName() ) + "()" : term.getPropertyName() );
        }

        return( formatWithParens( term.getBaseTerm() ) + "." + formatGetterName( term.getPropertyName() ) + "()" ); 
    }

    
    public String visitOrTerm( OrTerm term )
    {
        return formatInfixBinop( term, " || " );
    }
    
    
    public String visitAndTerm( AndTerm term )
    {
        return formatInfixBinop( term, " && " );
    }
    
    
    public String visitEqTerm( EqTerm term )
    {
        return formatEqBinop( term, true );
    }
    
    
    public String visitNotEqTerm( NotEqTerm term )
    {
        return formatEqBinop( term, false );
    }
    
    
    public String visitLessTerm( LessTerm term )
    {
        return formatOrderBinop( term, " < " );
    }
    
    
    public String visitFunctionReference( FunctionReference functionReference )
    {
        return functionReference.getFunctionName();
    }
    
    
    public String visitLateBoundDotReference( LateBoundDotReference lateBoundDotReference )
    {
        // A late-bound dot reference prints as the term it resolved to and adds no text of its
        // own.
        return (String) lateBoundDotReference.getResolved().accept( this );
    }
    
    
    public String visitMethodReference( MethodReference methodReference )
    {
        // Produces only base.m; visitInvocation appends the argument list when the reference is
        // called.
        return formatWithParens( methodReference.getBaseTerm() ) + "." + methodReference.getMethodName();
    }
    
    
    public String visitLessEqTerm( LessEqTerm term )
    {
        return formatOrderBinop( term, " <= " );
    }
    

    public String visitGreaterEqTerm( GreaterEqTerm term )
    {
        return formatOrderBinop( term, " >= " );
    }
    
    
    public String visitGreaterTerm( GreaterTerm term )
    {
        return formatOrderBinop( term, " > " );
    }
    
    
    public String visitModTerm( ModTerm term )
    {
        return formatInfixBinop( term, " % " );
    }
    
    
    public String visitDivTerm( DivTerm term )
    {
        return formatInfixBinop( term, " / " );
    }
    
    
    public String visitPlusTerm( PlusTerm term )
    {
        // If either operand is a date, the sum is a date shifted by a number of days and is built
        // by formatDateOffsetTerm; otherwise the operands are joined with a plain +.
        if( term.getLeft().getType().isSubtypeOf( model.getBaseTypes().getDateType() ) ||
            term.getRight().getType().isSubtypeOf( model.getBaseTypes().getDateType() ) )
        {
            return formatDateOffsetTerm( term );
        }
        else
        {
            return formatInfixBinop( term, " + " );
        }
    }
    
    
    public String visitMinusTerm( MinusTerm term )
    {
        // Only a date on the left turns subtraction into a whole-day difference.
        if( term.getLeft().getType().isSubtypeOf( model.getBaseTypes().getDateType() ) )
        {
            return formatDateDiffTerm( term );
        }
        else
        {
            return formatInfixBinop( term, " - " );
        }
    }
    
    
    public String visitMulTerm( MulTerm term )
    {
        return formatInfixBinop( term, " * " );
    }
    
    
    public String visitUnaryMinusTerm( UnaryMinusTerm term )
    {
        // The operand is parenthesized if compound, so -(a + b) keeps its meaning; visitNotTerm
        // relies on the same rule for !.
        return( formatUnaryTerm( term, "-" ) );
    }
    
    
    public String visitTernaryTerm( TernaryTerm term )
    {
        return formatTernaryTerm( term );
    }
    
    
    public String visitNotTerm( NotTerm term )
    {
        return( formatUnaryTerm( term, "!" ) );
    }
    
    
    public String visitSwitchTerm( SwitchTerm switchTerm )
    {
        // Builds a chain of conditional expressions in the order of the case map. Each tested case
        // becomes (s == k) ? body : or (s.equals(k)) ? body : followed by the next case. With a
        // default d, cases 1 to a and 2 to b give (s == 1) ? a : (s == 2) ? b : d.
        StringBuffer sb = new StringBuffer(); 
        Term selectorTerm = switchTerm.getSelectorTerm();
        // Formatted once and reused in every comparison, so the selector's text, and its
        // evaluation at run time, is repeated once for each case tried.
        String selectorExpr = formatWithParens( selectorTerm );
        boolean hasDefault = switchTerm.hasDefaultTerm();
        // Unboxed selectors compare with ==, any other with equals, as in formatEqBinop.
        boolean unboxed = typeHelper.isJavaUnboxedType( selectorTerm.getType() );

        Iterator<Map.Entry<Literal,SwitchCase>> iter = switchTerm.getCaseMap().entrySet().iterator();
            
        while( iter.hasNext() )
        {
            Map.Entry<Literal,SwitchCase> caseEntry = iter.next();
            
            // Without a default the last case needs no test and ends the chain, so the same two
            // cases give (s == 1) ? a : b.
            if( !hasDefault && !iter.hasNext() )
            {
                sb.append( formatWithParens( caseEntry.getValue().getBody() ) );
            }
            else
            {
                sb.append( '(' ).append( selectorExpr ).append( unboxed ? " == " : ".equals(" ).append( 
                    caseEntry.getKey().accept( this ) ).append( unboxed ? ") ? " : ")) ? " ).append( 
                        formatWithParens( caseEntry.getValue().getBody() ) ).append( " : " );
            }
        }
        
        // With neither cases nor a default the result is an empty string.
        if( hasDefault )
        {
            sb.append( formatWithParens( switchTerm.getDefaultTerm() ) );
        }
        
        return sb.toString();
    }
    
    
    public String visitThisReference( ThisReference thisReference )
    {
        return "this";
    }
    
    
    public String visitCoercion( Coercion coercion )
    {
        Type targetType = coercion.getType();
        
        Term sourceTerm = coercion.getTerm();
        
        Type sourceType = sourceTerm.getType();
        
        if( targetType instanceof StringType &&
            sourceType instanceof CharType )
        {
            // A single char becomes a String through Character.toString, since Java does not allow
            // a cast from char to String.
            return "Character.toString(" + sourceTerm.accept( this ) + ")";
        }
        
        if( targetType.equals( model.getBaseTypes().getStringType() ) )
        {
            // A collection of characters becomes a String through the ConversionFunc runtime
            // helper, written with its full package name so no import is added.
            if( sourceType.isCollectionType() &&
                ( (CollectionType) sourceType ).getElementType().equals( model.getBaseTypes().getCharType() ) )
            {
                return FIBER_RUNTIME_LIB + "ConversionFunc.ConvertCharCollectionToString(" + sourceTerm.accept( this ) + ")";
            }
        }
        else if( sourceType.isCollectionType() && targetType.isCollectionType() )
        {
            Type targetElement = ( (CollectionType) targetType ).getElementType();   
            Type sourceElement = ( (CollectionType) sourceType ).getElementType(); 
                
            // A collection of chars coerced to a collection of strings is converted as a whole by
            // the collection helper, again fully qualified.
            if( sourceElement instanceof CharType && targetElement instanceof StringType )
            {
                return FIBER_RUNTIME_LIB + "ConversionFunc.ConvertCharCollectionToStringCollection(" + sourceTerm.accept( this ) + ")";
            }
        }

        // Every other coercion becomes a cast such as ((long)(a + b)); the outer parentheses let
        // the result sit inside any enclosing expression.
        return "((" + formatTypeName( coercion.getType() ) + ")" + formatWithParens( coercion.getTerm() ) + ")";
    }
    
    
    protected String formatTypeName( Type type )
    {
        // Casts in visitCoercion and the cast in formatIsMissingTest both name their type through
        // this method.
        return typeHelper.format( type );
    }
    
    
    protected String formatOrderBinop( BinaryTerm term, String op )
    {
        Type termType = term.getLeft().getType();
        
        // Only the left operand's type decides. Numeric and Java unboxed types use the infix
        // operator; anything else is compared through compareTo against zero, so a < b becomes
        // a.compareTo(b) < 0.
        if( !( termType.isNumericType() ) && !( typeHelper.isJavaUnboxedType( term.getLeft().getType() ) ) )
        {
            return new StringBuffer( formatWithParens( term.getLeft() ) )
                .append( ".compareTo(" ).append( term.getRight().accept( this ) ).append( ')' )
                .append( op ).append( '0' ).toString();
        }
        else
        {
            return( formatInfixBinop( term, op ) );
        }
            
    }

    
    protected String formatEqBinop( BinaryTerm term, boolean eq )
    {
        // Only the left operand's type decides. Unboxed values use == or !=, and other values use
        // equals, negated with a leading !. So a != b on objects gives !a.equals(b), and member
        // access binds tighter than !, so the negation covers the whole call.
        if( typeHelper.isJavaUnboxedType( term.getLeft().getType() ) ) 
        {
            return formatInfixBinop( term, eq ? " == " : " != " );
        }
        else
        {
            return new StringBuffer( eq ? "" : "!" ).
                append( formatWithParens( term.getLeft() ) ).append( ".equals(" ).
                append( term.getRight().accept( this ) ).append( ")" ).toString();
        }
    }
    
    
    protected String formatInfixBinop( BinaryTerm term, String op )
    {
        // Both sides are parenthesized when compound, whatever their precedence, so a - (b - c)
        // keeps its grouping and (a + b) * c stays as written.
        return formatInfixBinop( formatWithParens( term.getLeft() ), formatWithParens( term.getRight() ), op );
    }
    
    
    protected String formatInfixBinop( String left, String right, String op )
    {
        return new StringBuffer( left ).append( op ).append( right ).toString();
    }
    
    
    protected String formatDateDiffTerm( BinaryTerm term )
    {
        // Each date is turned into milliseconds with getTime(). The difference is divided by
        // 86400000, which is 24 * 60 * 60 * 1000, the milliseconds in a day, and the int cast
        // truncates toward zero, so dates 36 hours apart yield 1.
        String leftExpr = formatWithParens( term.getLeft() ) + ".getTime()";
        String rightExpr = formatWithParens( term.getRight() ) + ".getTime()";
        
        String milliExpr = formatInfixBinop( leftExpr, rightExpr, " - " );
        
        // divide as long before narrowing to int so the millisecond difference does not overflow
        return new StringBuffer( "(int)((" ).append( milliExpr ).append( ") / 86400000)" ).toString();
    }    
    
    
    protected String formatDateOffsetTerm( BinaryTerm term )
    {
        Term leftTerm = term.getLeft();
        Term rightTerm = term.getRight();
        
        StringBuffer stringBuffer  = new StringBuffer( "new " );
        
        // Builds new Date(...) with Date named through addImport. The day count is scaled by a
        // long literal so the product is computed in long: 25 days is 2160000000 ms, already above
        // the int maximum of 2147483647. A date d plus 3 gives new Date(d.getTime() + (3 *
        // 86400000L)).
        stringBuffer.append( typeHelper.addImport( "java.util.Date", false ) ).append( '(' );
        
        if( leftTerm.getType().isSubtypeOf( model.getBaseTypes().getDateType() ) )
        {
            stringBuffer.append( formatWithParens( leftTerm ) ).append( ".getTime() + (" ).append( 
                formatWithParens( rightTerm ) ).append( " * 86400000L)" ); 
        }
        else
        {
            // A number on the left puts the scaled offset first: 3 + d gives new Date((3 *
            // 86400000L) + d.getTime()).
            stringBuffer.append( '(' ).append( formatWithParens( leftTerm ) ).append( " * 86400000L) + " ).append( 
                formatWithParens( rightTerm ) ).append( ".getTime()" ); 
        }
        
        stringBuffer.append( ')' );
        
        return stringBuffer.toString();
    }
    
    
    protected String formatUnaryTerm( UnaryTerm term, String op )
    {
        return new StringBuffer( op ).append( formatWithParens( term.getOperand() ) ).toString();
    }
    
    
    protected String formatTernaryTerm( TernaryTerm term )
    {
        return new StringBuffer( formatWithParens( term.getConditionTerm() ) ).append( " ? " ).
            append( formatWithParens( term.getIfTrueTerm() ) ).append( " : " ).
            append( formatWithParens( term.getIfFalseTerm() ) ).toString();
    }
    
    
    protected String formatWithParens( Term term )
    {
        String text = (String) term.accept( this );
        
        // The term is formatted once, and its text is wrapped only when needsParens says so.
        return( needsParens( term ) ? new StringBuffer( "(" ).append( text ).append( ')' ).toString() : text );
    }
    
    
    protected boolean needsParens( Term term )
    {
        // Only these compound kinds are wrapped; terms of every other kind are left bare.
        // Coercions and missing-value tests already carry their own outer parentheses.
        return( term instanceof TernaryTerm || term instanceof BinaryTerm || term instanceof UnaryTerm
            || term instanceof SwitchTerm );
    }


    public BuildContext getBuildContext()
    {
        return buildContext;
    }


    public void setBuildContext( BuildContext buildContext )
    {
        this.buildContext = buildContext;
    }
    
    
    public String addCast( String reference, Type type )
    {
        StringBuffer cast = new StringBuffer();

        // The cast names the type through typeHelper.formatBoxed and has the form ((T)ref), with
        // outer parentheses so it can be used as an operand.
        String resultTypeName = typeHelper.formatBoxed( type );

        cast.append( "((" ).append( resultTypeName ).append( ')' ).append( reference ).append( ')' );

        return cast.toString();
    }
    
    
}
