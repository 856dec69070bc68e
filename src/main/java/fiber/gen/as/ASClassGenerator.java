package fiber.gen.as;

import fiber.core.api.BuildContext;
import fiber.gen.freemarker.FreemarkerEntityGenerator;

/**
 * Generates classes based on a FreeMarker templates.
 */
public class ASClassGenerator extends FreemarkerEntityGenerator
{
    
    /** constructor */
    public ASClassGenerator()
    {
    }
    
    /**
     * Construct a new class generator.
     * @param buildContext the build context in which this operation occurs.
     */
    public ASClassGenerator(BuildContext buildContext)
    {
        // Hands the build context to the FreeMarker base class; the no-argument constructor leaves
        // the context to the base class default.
        super(buildContext);
    }
}
