package fiber.gen.freemarker;

import fiber.core.api.BuildContext;
import fiber.core.api.service.Service;
import fiber.gen.api.ServiceGenerator;

/**
 * Generates code for one service from a FreeMarker template; the service is the template's
 * <code>service</code> variable.
 */
public class FreemarkerServiceGenerator extends AbstractFreemarkerGenerator implements ServiceGenerator
{
    /**
     * Creates a generator that reports into a private build context.
     */
    public FreemarkerServiceGenerator()
    {
    }

    public FreemarkerServiceGenerator(BuildContext buildContext)
    {
        super(buildContext);
    }

    /**
     * Replaces any service set before; the template reads it as service, e.g. ${service.name}.
     */
    public void setService(Service service)
    {
        addContextVariable("service", service);
    }
}
