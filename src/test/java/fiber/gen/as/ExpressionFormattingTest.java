/*
 * Builds a small model from FML text holding derived properties, resolves it, and formats each
 * property's parsed derivation with ASTermFormatter and JavaTermFormatter, comparing the exact
 * text produced. Standard error is captured before each test and released after it, and some tests
 * release it in between to check the warnings and errors the build context printed. One build
 * context serves both the load and the formatting, so its error count covers everything a test
 * did.
 */
package fiber.gen.as;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.impl.BuildContextImpl;
import fiber.core.impl.FmlModelPersistenceFactory;
import fiber.core.impl.LocationImpl;
import fiber.core.impl.type.base.BaseTypesImpl;
import fiber.gen.java.FullyQualifiedTypeHelper;
import fiber.gen.java.JavaTermFormatter;
import fiber.gen.java.JavaTypeFormatter;
import fiber.gen.java.JavaTypeHelper;
import fiber.gen.tools.TestRuns;

import java.io.StringReader;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Expressions of a loaded model, parsed and typed by its resolution, formatted as ActionScript and
 * as Java.
 */
public class ExpressionFormattingTest
{
    /**
     * JUnit 4 makes a new instance per test method, so each test starts with an empty error count.
     */
    private final BuildContext context = new BuildContextImpl();
    private Model model;
    private Entity customer;

    @Before
    public void capture()
    {
        // Captured text is what releaseErr returns, which lets tests search it for WARNING and
        // ERROR lines.
        TestRuns.captureErr();
    }

    @After
    public void release()
    {
        TestRuns.releaseErr();
    }

    /**
     * Loads a Customer entity with the given derived properties, each as name, type, expression.
     */
    private boolean load(String... derived)
    {
        // Address is declared after Customer, so the address property refers forward to it and is
        // only linked during resolution.
        StringBuilder fml = new StringBuilder("<model name='T'><entity name='Customer' persistent='true'>"
            + "<id name='id' type='integer'/><property name='first-name' type='string'/>"
            + "<property name='name' type='string'/><property name='since' type='date'/>"
            + "<property name='score' type='double'/><property name='address' type='Address'/>");
        // Arguments are read in triples of name, type, expression. For example, load("due",
        // "date", "since + 30") adds one property. A count that is not a multiple of three runs
        // past the array's end.
        for (int i = 0; i < derived.length; i += 3)
        {
            // The expression sits in a single-quoted attribute, so & is escaped first (escaping it
            // later would double-escape the new entities), then < and '. For example, name > 'a'
            // becomes name > &apos;a&apos;.
            fml.append("<property name='").append(derived[i]).append("' type='").append(derived[i + 1])
                .append("' expression='")
                .append(derived[i + 2].replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;")).append("'/>");
        }
        fml.append("</entity><entity name='Address'><property name='city' type='string'/></entity></model>");
        // The location name prefixes every message, as in "ERROR: t.fml: Customer.who: ...".
        model = new FmlModelPersistenceFactory().newModelLoader().loadModel(new StringReader(fml.toString()),
            new LocationImpl("t.fml"), context);
        customer = model.getEntity("Customer");
        // Resolution gives false when any expression fails to parse or type-check;
        // errorsAreReportedAtTheirLocation relies on this.
        return model.resolve(context, false);
    }

    private String as(ASTypeHelper typeHelper, String property)
    {
        // A new formatter is built per call, but the type helper passed in is reused, so imports
        // gathered by several calls add up in one helper.
        return new ASTermFormatter(typeHelper, model, context).format(customer.getProperty(property).getDerivation());
    }

    private String java(JavaTypeHelper typeHelper, String property)
    {
        return new JavaTermFormatter(typeHelper, model, context).format(customer.getProperty(property).getDerivation());
    }

    @Test
    public void operatorsKeepTheirPrecedence()
    {
        assertTrue(load("prec", "integer", "(id + 2) * 3 - -id % 4",
            "logic", "boolean", "score > 1.0 || score < 0.5 && !missing(address)",
            "full", "string", "first-name + \" \" + name",
            "pick", "string", "score > 1.5 ? name : first-name",
            "size", "string", "switch (id) { 1 -> \"one\", 2 -> \"two\", default -> \"many\" }",
            "bonus", "integer", "1 + switch (id) { 1 -> 10, default -> 20 }",
            "town", "string", "(score > 1.0 ? address : address).city"));
        ASTypeHelper asHelper = new ASTypeHelper(model, context);
        JavaTypeHelper javaHelper = new JavaTypeHelper(model);
        // Every binary subexpression is wrapped: (id + 2) * 3 becomes ((id + 2) * 3), and unary
        // minus binds tighter than %, giving ((-id) % 4).
        assertEquals("((id + 2) * 3) - ((-id) % 4)", as(asHelper, "prec"));
        assertEquals("((id + 2) * 3) - ((-id) % 4)", java(javaHelper, "prec"));
        // The && inside || stays grouped, and missing(address) becomes a null test.
        assertEquals("(score > 1.0) || ((score < 0.5) && (!(address == null)))", as(asHelper, "logic"));
        // ActionScript output uses single-quoted strings, and first-name becomes firstName.
        assertEquals("(firstName + ' ') + name", as(asHelper, "full"));
        assertEquals("(score > 1.5) ? name : firstName", as(asHelper, "pick"));
        // A switch becomes a chain of conditionals tested in order, with default as the last
        // branch.
        assertEquals("(id == 1) ? 'one' : (id == 2) ? 'two' : 'many'", as(asHelper, "size"));
        assertEquals("(id == 1) ? \"one\" : (id == 2) ? \"two\" : \"many\"", java(javaHelper, "size"));
        // Used as an operand, the switch's conditional is parenthesised so that + does not absorb
        // its branches.
        assertEquals("1 + ((id == 1) ? 10 : 20)", as(asHelper, "bonus"));
        assertEquals("1 + ((id == 1) ? 10 : 20)", java(javaHelper, "bonus"));
        assertEquals("((score > 1.0) ? address : address).city", as(asHelper, "town"));
        // Java reads the member through a getter, while ActionScript keeps the plain property
        // access.
        assertEquals("((score > 1.0) ? address : address).getCity()", java(javaHelper, "town"));
    }

    @Test
    public void datesAndBuiltinsBecomeRuntimeCalls()
    {
        assertTrue(load("due", "date", "since + 30", "age", "integer", "today() - since",
            "dist", "double", "abs(score)"));
        ASTypeHelper asHelper = new ASTypeHelper(model, context);
        JavaTypeHelper javaHelper = new JavaTypeHelper(model);
        // Adding an integer to a date adds days at 86400000 ms each. In Java the literal is long
        // because 30 * 86400000 = 2592000000 exceeds the int range.
        assertEquals("new Date(since.getTime() + (30 * 86400000))", as(asHelper, "due"));
        // A date minus a date gives the millisecond difference divided by 86400000, truncated to
        // whole days.
        assertEquals("int((DateFunc.today().getTime() - since.getTime()) / 86400000)", as(asHelper, "age"));
        assertEquals("MathFunc.abs(score)", as(asHelper, "dist"));
        // The helper collects the runtime classes the formatted text uses. The Java helper lacks
        // MathFunc because abs was only formatted as ActionScript.
        assertEquals(Arrays.asList("com.adobe.fiber.runtime.lib.DateFunc", "com.adobe.fiber.runtime.lib.MathFunc"),
            Arrays.asList(asHelper.getImports().toArray()));
        assertEquals("new Date(since.getTime() + (30 * 86400000L))", java(javaHelper, "due"));
        assertEquals("(int)((DateFunc.today().getTime() - since.getTime()) / 86400000)", java(javaHelper, "age"));
        assertEquals(Arrays.asList("java.util.Date", "fiber.runtime.lib.DateFunc"),
            Arrays.asList(javaHelper.getImports().toArray()));
    }

    @Test
    public void missingAndStringsFollowTheOperandTypes()
    {
        assertTrue(load("homeless", "boolean", "missing(address)", "unscored", "boolean", "missing(score)",
            "after", "boolean", "name > 'a'", "rounded", "integer", "score * 2"));
        ASTypeHelper asHelper = new ASTypeHelper(model, context);
        JavaTypeHelper javaHelper = new JavaTypeHelper(model);
        assertEquals("(address == null)", as(asHelper, "homeless"));
        assertEquals("(address == null)", java(javaHelper, "homeless"));
        // score is a double, which cannot be null in ActionScript, so missing() is inlined as the
        // constant false with a warning rather than an error.
        assertEquals("false", as(asHelper, "unscored"));
        assertTrue(TestRuns.releaseErr().contains("WARNING: t.fml: Customer.unscored: missing() argument is reference of "
            + "AS unboxed type \"double\", inlining constant false"));
        // The 'a' literal is a char, so it is converted to a string before comparing: String() in
        // ActionScript, Character.toString in Java.
        assertEquals("name.localeCompare(String('a')) > 0", as(asHelper, "after"));
        assertEquals("name.compareTo(Character.toString('a')) > 0", java(javaHelper, "after"));
        // A double product stored in an integer property gets an explicit truncating cast.
        assertEquals("int(score * 2)", as(asHelper, "rounded"));
        assertEquals("((int)(score * 2))", java(javaHelper, "rounded"));
        assertEquals(0, context.getErrorCount());
    }

    @Test
    public void javaLiteralsSwitchesAndTypesAreValidJava()
    {
        assertTrue(load("quote", "char", "'\\''", "lines", "string", "\"a\\nb\\\\\"",
            "label", "string", "switch (name) { \"a\" -> \"x\", default -> \"y\" }", "ids", "integer[]", "[1, 2]"));
        JavaTypeHelper javaHelper = new JavaTypeHelper(model);
        assertEquals("'\\''", java(javaHelper, "quote"));
        assertEquals("\"a\\nb\\\\\"", java(javaHelper, "lines"));
        // The same string keeps its escapes in ActionScript but is quoted with single quotes.
        assertEquals("'a\\nb\\\\'", as(new ASTypeHelper(model, context), "lines"));
        // A string switch compares with equals in Java rather than ==.
        assertEquals("(name.equals(\"a\")) ? \"x\" : \"y\"", java(javaHelper, "label"));
        // An integer list literal becomes Arrays.asList over a boxed Integer array.
        assertEquals("Arrays.asList(new Integer[]{ 1, 2 })", java(javaHelper, "ids"));

        JavaTypeFormatter generic = new JavaTypeFormatter(javaHelper, model, context);
        // With generics on, the integer[] type formats as List<Integer>.
        generic.setUseGenerics(true);
        assertEquals("List<Integer>", customer.getProperty("ids").getType().accept(generic));
        assertEquals("void", new FullyQualifiedTypeHelper(model).format(BaseTypesImpl.getInstance().getType("void")));
    }

    @Test
    public void errorsAreReportedAtTheirLocation()
    {
        // Each of the five properties has exactly one fault, so resolution fails overall.
        assertFalse(load("late", "date", "since - 3", "who", "string", "nobody", "odd", "integer", "(id + 2",
            "test", "string", "id ? name : first-name", "few", "double", "abs(score, 2)"));
        String text = TestRuns.releaseErr();
        assertTrue(text, text.contains("ERROR: t.fml: Customer.late: Operator - cannot be applied to date and "
            + "integer"));
        assertTrue(text, text.contains("ERROR: t.fml: Customer.who: Unknown name \"nobody\""));
        // "(id + 2" has seven characters, so character 8 is the position just past its end.
        assertTrue(text, text.contains("ERROR: t.fml: Customer.odd: Syntax error at character 8 of \"(id + 2\": "
            + "expected \")\" but found \"end of expression\""));
        assertTrue(text, text.contains("ERROR: t.fml: Customer.test: Expected a boolean condition but found integer"));
        assertTrue(text, text.contains("ERROR: t.fml: Customer.few: \"abs\" takes 1 arguments but is given 2"));
        // A count of five shows that resolution goes on after the first error and reports each
        // fault once.
        assertEquals(5, context.getErrorCount());
    }
}
