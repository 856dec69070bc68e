package fiber.gen.freemarker;

import fiber.core.api.BuildContext;
import fiber.core.api.entity.Entity;
import fiber.gen.api.EntityGenerator;

/**
 * Generates code for one entity from a FreeMarker template; the entity is the template's
 * <code>entity</code> variable.
 */
public class FreemarkerEntityGenerator extends AbstractFreemarkerGenerator implements EntityGenerator
{
    /**
     * Creates a generator that reports into a private build context.
     */
    public FreemarkerEntityGenerator()
    {
    }

    public FreemarkerEntityGenerator(BuildContext buildContext)
    {
        super(buildContext);
    }

    /**
     * Replaces any entity set before; the template reads it as entity, e.g. ${entity.name}.
     */
    public void setEntity(Entity entity)
    {
        addContextVariable("entity", entity);
    }
}
