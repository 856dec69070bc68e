package fiber.gen.api;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;

import java.io.Writer;

/**
 * This interface represents a task that generates code for a given model.
 */
public interface ModelGenerator
{
    /**
     * Fields declared in an interface are implicitly public, static and final, so every class
     * implementing this interface inherits this constant string.
     */
    public static final String AdobePatentID_B932 = "AdobePatentID=\"B932\"";
    
    /**
     * gets the build context.
     * @return the BuildContext.
     */
    public BuildContext getBuildContext();

    /**
     * Sets the build context.
     * @param buildContext the build context.
     */
    public void setBuildContext(BuildContext buildContext);

    /**
     * Sets the model.
     * @param model a non-null model.
     */
    public void setModel(Model model);
    
    /**
     * Generates the output and writes it into the stream.
     * @param writer a non-null writer.
     * @return true on success or false on failure.
     */
    public boolean generate(Writer writer);
}
