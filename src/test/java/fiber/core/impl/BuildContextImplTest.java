package fiber.core.impl;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The error counting scopes the generators and validators rely on, and the printed messages.
 */
public class BuildContextImplTest
{
    @Test
    public void nestedScopesCountTheirErrorsAndMessagesArePrinted()
    {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        BuildContextImpl context = new BuildContextImpl();
        try
        {
            context.error("first");
            context.pushErrorCount();
            context.warn(new LocationImpl("f.fml: A"), "careful with {0}", "x");
            context.pushErrorCount();
            context.error(new LocationImpl("f.fml: A.b"), "Entity \"{0}\" has {1} errors", "A", 2);
            assertEquals(1, context.popErrorCount());
            context.error("outer");
            assertEquals(2, context.popErrorCount());
        }
        finally
        {
            System.setErr(err);
        }
        assertEquals(3, context.getErrorCount());
        assertEquals(String.format("ERROR: first%nWARNING: f.fml: A: careful with x%n"
            + "ERROR: f.fml: A.b: Entity \"A\" has 2 errors%nERROR: outer%n"), captured.toString());
    }
}
