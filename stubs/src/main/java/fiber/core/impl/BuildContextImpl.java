// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;

import java.text.MessageFormat;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Prints every error and warning to standard error, prefixed with its location when it has one,
 * and counts the errors.
 */
public class BuildContextImpl implements BuildContext
{
    private int errorCount;
    private final Deque<Integer> marks = new ArrayDeque<Integer>();

    public void error(String message, Object... args)
    {
        errorCount++;
        report("ERROR: ", null, message, args);
    }

    public void error(Location location, String message, Object... args)
    {
        errorCount++;
        report("ERROR: ", location, message, args);
    }

    public void warn(String message, Object... args)
    {
        report("WARNING: ", null, message, args);
    }

    public void warn(Location location, String message, Object... args)
    {
        report("WARNING: ", location, message, args);
    }

    public int getErrorCount()
    {
        return errorCount;
    }

    public void pushErrorCount()
    {
        marks.push(errorCount);
    }

    public int popErrorCount()
    {
        return errorCount - marks.pop();
    }

    private void report(String kind, Location location, String message, Object[] args)
    {
        String prefix = location == null ? kind : kind + location + ": ";
        System.err.println(prefix + MessageFormat.format(message, args));
    }
}
