package fiber.gen.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fiber.core.api.Declaration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs FiberGen as its command line does, capturing what it prints to standard error, and reads
 * what it writes.
 */
public class TestRuns
{
    /**
     * Static, so captures must pair and not nest: a second captureErr overwrites saved, and the
     * first stream is then never restored.
     */
    private static PrintStream saved;
    private static ByteArrayOutputStream captured;

    /**
     * Runs FiberGen and checks its result.
     * @return what the run printed to standard error.
     */
    public static String run(boolean expected, String... args)
    {
        captureErr();
        boolean result;
        try
        {
            result = new FiberGen().run(args);
        }
        finally
        {
            // Restores standard error even when FiberGen throws, so one failing run cannot swallow
            // the output of later tests.
            releaseErr();
        }
        // The captured text is the failure message, so an unexpected result shows what the run
        // printed.
        assertEquals(captured.toString(), expected, result);
        return captured.toString();
    }

    /**
     * Starts collecting standard error; releaseErr ends it.
     */
    public static void captureErr()
    {
        saved = System.err;
        captured = new ByteArrayOutputStream();
        // Autoflush, so text printed before releaseErr is already in the buffer.
        System.setErr(new PrintStream(captured, true));
    }

    /**
     * @return what was printed to standard error since captureErr.
     */
    public static String releaseErr()
    {
        System.setErr(saved);
        return captured.toString();
    }

    public static String read(File file) throws IOException
    {
        // Both read and write use UTF-8, independent of the platform charset.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    public static File write(File file, String text) throws IOException
    {
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    public static void assertHolds(String text, String... parts)
    {
        for (String part : parts)
        {
            // Each part only has to occur as a substring somewhere in the text, in any order; the
            // message shows the whole text.
            assertTrue("lacks " + part + " in:\n" + text, text.contains(part));
        }
    }

    public static List<String> names(Iterable<? extends Declaration> declarations)
    {
        List<String> names = new ArrayList<String>();
        for (Declaration declaration : declarations)
        {
            names.add(declaration.getName());
        }
        return names;
    }
}
