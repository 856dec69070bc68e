// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.term;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.term.Term;
import fiber.core.api.term.literal.Literal;
import fiber.core.api.term.logic.SwitchCase;
import fiber.core.impl.term.CompositeTermImpl.IndexLookupImpl;
import fiber.core.impl.term.CompositeTermImpl.InvocationImpl;
import fiber.core.impl.term.CompositeTermImpl.IsMissingTermImpl;
import fiber.core.impl.term.CompositeTermImpl.SwitchCaseImpl;
import fiber.core.impl.term.CompositeTermImpl.SwitchTermImpl;
import fiber.core.impl.term.LiteralImpl.BooleanLiteralImpl;
import fiber.core.impl.term.LiteralImpl.CharacterLiteralImpl;
import fiber.core.impl.term.LiteralImpl.CollectionLiteralImpl;
import fiber.core.impl.term.LiteralImpl.DoubleLiteralImpl;
import fiber.core.impl.term.LiteralImpl.FloatLiteralImpl;
import fiber.core.impl.term.LiteralImpl.IntegerLiteralImpl;
import fiber.core.impl.term.LiteralImpl.LongLiteralImpl;
import fiber.core.impl.term.LiteralImpl.StringLiteralImpl;
import fiber.core.impl.term.ReferenceImpl.LateBoundDotReferenceImpl;
import fiber.core.impl.term.ReferenceImpl.ThisReferenceImpl;
import fiber.core.impl.term.UnaryTermImpl.NotTermImpl;
import fiber.core.impl.term.UnaryTermImpl.UnaryMinusTermImpl;
import fiber.core.impl.term.logic.TernaryTermImpl;
import fiber.core.impl.type.base.BaseTypesImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A recursive-descent parser of model expressions, with Java's operator precedence. Names may
 * contain hyphens, so a binary minus needs a space before its right operand. Every term gets the
 * location of the whole expression.
 */
public class ExpressionParser
{
    private static final int END = 0;
    private static final int NAME = 1;
    private static final int LITERAL = 2;
    private static final int SYMBOL = 3;

    /** The binary operators by precedence level, lowest first. */
    private static final String[] LEVELS = { "||", "&&", "== !=", "< <= > >=", "+ -", "* / %" };

    private static final List<String> PAIRS = Arrays.asList("||", "&&", "==", "!=", "<=", ">=", "->");

    private final BaseTypesImpl types = BaseTypesImpl.getInstance();
    private final String text;
    private final Location location;
    private int pos;
    private int start;
    private int kind;
    private String token;
    private Term literal;

    private ExpressionParser(String text, Location location)
    {
        this.text = text;
        this.location = location;
    }

    /**
     * @return the untyped term tree, or null after reporting a syntax error at the location.
     */
    public static Term parse(String text, Location location, BuildContext buildContext)
    {
        ExpressionParser parser = new ExpressionParser(text, location);
        try
        {
            parser.next();
            Term term = parser.parseTernary();
            if (parser.kind != END)
            {
                throw parser.error("unexpected \"" + parser.token + "\"");
            }
            return term;
        }
        catch (SyntaxError e)
        {
            buildContext.error(location, "Syntax error at character {0} of \"{1}\": {2}",
                String.valueOf(parser.start + 1), text, e.getMessage());
            return null;
        }
    }

    private Term parseTernary()
    {
        Term condition = parseBinary(0);
        if (!accept("?"))
        {
            return condition;
        }
        Term ifTrue = parseTernary();
        expect(":");
        return new TernaryTermImpl(condition, ifTrue, parseTernary(), location);
    }

    private Term parseBinary(int level)
    {
        if (level == LEVELS.length)
        {
            return parseUnary();
        }
        Term left = parseBinary(level + 1);
        while (kind == SYMBOL && (" " + LEVELS[level] + " ").contains(" " + token + " "))
        {
            String operator = token;
            next();
            left = BinaryTermImpl.create(operator, left, parseBinary(level + 1), location);
        }
        return left;
    }

    private Term parseUnary()
    {
        if (accept("-"))
        {
            return new UnaryMinusTermImpl(parseUnary(), location);
        }
        if (accept("!"))
        {
            return new NotTermImpl(parseUnary(), location);
        }
        Term term = parsePrimary();
        while (true)
        {
            if (accept("."))
            {
                term = new LateBoundDotReferenceImpl(term, expectName(), location);
            }
            else if (accept("["))
            {
                term = new IndexLookupImpl(term, parseTernary(), location);
                expect("]");
            }
            else if (accept("("))
            {
                term = new InvocationImpl(term, parseList(")"), location);
            }
            else
            {
                return term;
            }
        }
    }

    private Term parsePrimary()
    {
        if (kind == LITERAL)
        {
            Term term = literal;
            next();
            return term;
        }
        if (accept("("))
        {
            Term term = parseTernary();
            expect(")");
            return term;
        }
        if (accept("["))
        {
            return new CollectionLiteralImpl(parseList("]"), location);
        }
        if (kind != NAME)
        {
            throw error("expected an expression but found \"" + token + "\"");
        }
        String name = expectName();
        if (name.equals("true") || name.equals("false"))
        {
            return new BooleanLiteralImpl(name.equals("true"), types.getBooleanType(), location);
        }
        if (name.equals("this"))
        {
            return new ThisReferenceImpl(location);
        }
        if (name.equals("missing"))
        {
            expect("(");
            Term reference = parseTernary();
            expect(")");
            return new IsMissingTermImpl(reference, location);
        }
        if (name.equals("switch"))
        {
            return parseSwitch();
        }
        return new LateBoundDotReferenceImpl(null, name, location);
    }

    /**
     * Parses "selector) { key -> body, ..., default -> body }" after "switch".
     */
    private Term parseSwitch()
    {
        expect("(");
        Term selector = parseTernary();
        expect(")");
        expect("{");
        Map<Literal, SwitchCase> cases = new LinkedHashMap<Literal, SwitchCase>();
        Term defaultTerm = null;
        do
        {
            if (defaultTerm == null && kind == NAME && token.equals("default"))
            {
                next();
                expect("->");
                defaultTerm = parseTernary();
            }
            else
            {
                if (kind != LITERAL && !(kind == NAME && (token.equals("true") || token.equals("false"))))
                {
                    throw error("a case needs a literal key");
                }
                Term key = parsePrimary();
                expect("->");
                cases.put((Literal) key, new SwitchCaseImpl(parseTernary()));
            }
        }
        while (accept(","));
        expect("}");
        return new SwitchTermImpl(selector, cases, defaultTerm, location);
    }

    /**
     * Parses comma-separated expressions up to the closing symbol.
     */
    private List<Term> parseList(String close)
    {
        List<Term> terms = new ArrayList<Term>();
        if (!accept(close))
        {
            do
            {
                terms.add(parseTernary());
            }
            while (accept(","));
            expect(close);
        }
        return terms;
    }

    private boolean accept(String symbol)
    {
        if (kind == SYMBOL && token.equals(symbol))
        {
            next();
            return true;
        }
        return false;
    }

    private void expect(String symbol)
    {
        if (!accept(symbol))
        {
            throw error("expected \"" + symbol + "\" but found \"" + token + "\"");
        }
    }

    private String expectName()
    {
        if (kind != NAME)
        {
            throw error("expected a name but found \"" + token + "\"");
        }
        String name = token;
        next();
        return name;
    }

    /**
     * Reads the next token.
     */
    private void next()
    {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
        {
            pos++;
        }
        start = pos;
        if (pos == text.length())
        {
            kind = END;
            token = "end of expression";
            return;
        }
        char c = text.charAt(pos);
        if (Character.isLetter(c) || c == '_')
        {
            pos++;
            while (pos < text.length() && (isNamePart(pos) || text.charAt(pos) == '-' && isNamePart(pos + 1)))
            {
                pos++;
            }
            kind = NAME;
        }
        else if (Character.isDigit(c))
        {
            readNumber();
            kind = LITERAL;
        }
        else if (c == '"')
        {
            literal = new StringLiteralImpl(readQuoted('"'), types.getStringType(), location);
            kind = LITERAL;
        }
        else if (c == '\'')
        {
            String value = readQuoted('\'');
            if (value.length() != 1)
            {
                throw error("a character literal holds one character");
            }
            literal = new CharacterLiteralImpl(value.charAt(0), types.getCharType(), location);
            kind = LITERAL;
        }
        else
        {
            pos += pos + 1 < text.length() && PAIRS.contains(text.substring(pos, pos + 2)) ? 2 : 1;
            if (pos - start == 1 && "<>+-*/%!?:.,()[]{}".indexOf(c) < 0)
            {
                throw error("unexpected character \"" + c + "\"");
            }
            kind = SYMBOL;
        }
        token = text.substring(start, pos);
    }

    private boolean isNamePart(int index)
    {
        return index < text.length() && (Character.isLetterOrDigit(text.charAt(index)) || text.charAt(index) == '_');
    }

    /**
     * Reads digits with an optional fraction and an optional suffix: L for long, f for float,
     * d for double.
     */
    private void readNumber()
    {
        while (pos < text.length() && Character.isDigit(text.charAt(pos)))
        {
            pos++;
        }
        boolean decimal = pos + 1 < text.length() && text.charAt(pos) == '.' && Character.isDigit(text.charAt(pos + 1));
        if (decimal)
        {
            pos++;
            while (pos < text.length() && Character.isDigit(text.charAt(pos)))
            {
                pos++;
            }
        }
        String digits = text.substring(start, pos);
        char suffix = pos < text.length() ? Character.toLowerCase(text.charAt(pos)) : ' ';
        try
        {
            if (suffix == 'f')
            {
                literal = new FloatLiteralImpl(Float.parseFloat(digits), types.getFloatType(), location);
            }
            else if (decimal || suffix == 'd')
            {
                literal = new DoubleLiteralImpl(Double.parseDouble(digits), types.getDoubleType(), location);
            }
            else if (suffix == 'l')
            {
                literal = new LongLiteralImpl(Long.parseLong(digits), types.getLongType(), location);
            }
            else
            {
                literal = new IntegerLiteralImpl(Integer.parseInt(digits), types.getIntegerType(), location);
            }
        }
        catch (NumberFormatException e)
        {
            throw error("number out of range");
        }
        if ("fdl".indexOf(suffix) >= 0)
        {
            pos++;
        }
    }

    /**
     * Reads a quoted literal, undoing the backslash escapes: n t r b f, u with four hex digits,
     * and any other character standing for itself.
     */
    private String readQuoted(char quote)
    {
        StringBuilder sb = new StringBuilder();
        pos++;
        while (true)
        {
            if (pos >= text.length())
            {
                throw error("unterminated literal");
            }
            char c = text.charAt(pos++);
            if (c == quote)
            {
                return sb.toString();
            }
            if (c == '\\' && pos < text.length())
            {
                c = text.charAt(pos++);
                if (c == 'u' && pos + 4 <= text.length())
                {
                    try
                    {
                        c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
                    }
                    catch (NumberFormatException e)
                    {
                        throw error("bad unicode escape");
                    }
                    pos += 4;
                }
                else if ("ntrbf".indexOf(c) >= 0)
                {
                    c = "\n\t\r\b\f".charAt("ntrbf".indexOf(c));
                }
            }
            sb.append(c);
        }
    }

    private SyntaxError error(String message)
    {
        return new SyntaxError(message);
    }

    private static final class SyntaxError extends RuntimeException
    {
        SyntaxError(String message)
        {
            super(message);
        }
    }
}
