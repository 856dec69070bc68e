package fiber.gen.as;

import fiber.core.api.BuildContext;
import fiber.gen.freemarker.FreemarkerServiceGenerator;

/**
 * Generates ActionScript services based on the Fiber Service AS3 FreeMarker templates.
 */
public class ASServiceGenerator extends FreemarkerServiceGenerator
{
    public ASServiceGenerator()
    {
        
    }
    
    /**
     * Construct a new service generator.
     * @param buildContext the build context in which this operation occurs.
     */
    public ASServiceGenerator(BuildContext buildContext)
    {
        // Hands the build context to the FreeMarker base class; the no-argument constructor above
        // leaves the context to the base class default.
        super(buildContext);
    }
}
