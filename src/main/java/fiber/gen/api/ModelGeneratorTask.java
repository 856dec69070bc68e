package fiber.gen.api;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;

import java.util.Set;

/**
 * Represents a code generator for the whole data model.
 */
public interface ModelGeneratorTask
{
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
     * Generates the output under the given base directory.
     * @param baseDirName
     * @return true on success or false on failure.
     */
    public boolean generate(String baseDirName);
    
    /**
     * Generates the output under the given base directory.
     * @param baseDirName
     * @param generationOutput
     * @return true on success or false on failure.
     */
    public boolean generate(String baseDirName, Set<String> generationOutput);
}
