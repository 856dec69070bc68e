/*
 * Reports an error at the location of each entity whose ServerProperties group names LCDS as its
 * ServerType, using the same test as ClientSideValidator.isLCDSManaged.
 */
package fiber.tools.annotations;

import fiber.core.api.AnnotationValidator;
import fiber.core.api.entity.Entity;
import fiber.core.impl.AbstractAnnotationValidator;
import fiber.gen.as.utils.ASGenerationErrorMessages;

/**
 * The AnnotationValidator implementation used to enforce that there
 * are no LCDS backed entities.
 */
public class NoLCDSEntitiesValidator extends AbstractAnnotationValidator
    implements AnnotationValidator
{
    public static final String ID = "fiber.tools.annotations.NoLCDSEntitiesValidator";
    
    public String getId()
    {
        return ID;
    }
    
    public boolean visitEntity(Entity entity)
    {
        buildContext.pushErrorCount();
        
        if (ServerAnnotationConstants.ANNOT_SERVER_LCDS.equals(entity.getAnnotationItem(
            ServerAnnotationConstants.ANNOT_SERVER_PROPS, ServerAnnotationConstants.ANNOT_SERVER_TYPE)))
        {
            buildContext.error(entity.getLocation(),
                ASGenerationErrorMessages.LCDS_BACKED_ENTITY);
        }
        
        // The pushed error count keeps this entity's errors apart from earlier ones, so only an
        // error raised here makes the visit return false.
        return buildContext.popErrorCount() == 0;
    }
}
