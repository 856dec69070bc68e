package fiber.gen.api;

import fiber.core.api.BuildContext;
import fiber.core.api.term.Term;

/**
 * This class handles formatting terms into a String.
 */
public interface TermFormatter
{
    /**
     * formats the given term into a string.
     * @param term
     * @return a custom string format of this term.
     */
    public String format(Term term);
    
    /**
     * Returns the build context assigned to this class.
     * @return the build context.
     */
    public BuildContext getBuildContext();
    
    /**
     * Sets the build context.
     * @param buildContext
     */
    public void setBuildContext(BuildContext buildContext);
}
