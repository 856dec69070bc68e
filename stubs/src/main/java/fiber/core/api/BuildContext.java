// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api;

/**
 * Collects the errors and warnings of a build. Messages are java.text.MessageFormat patterns
 * filled from the arguments.
 */
public interface BuildContext
{
    public void error(String message, Object... args);

    public void error(Location location, String message, Object... args);

    public void warn(String message, Object... args);

    public void warn(Location location, String message, Object... args);

    /**
     * @return the number of errors reported so far.
     */
    public int getErrorCount();

    /**
     * Opens a scope whose errors popErrorCount returns; scopes nest.
     */
    public void pushErrorCount();

    /**
     * Closes the innermost scope.
     * @return the number of errors reported since the matching push.
     */
    public int popErrorCount();
}
