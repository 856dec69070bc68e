package fiber.gen.api;

import fiber.core.api.service.Service;

/**
 * Represents a generator which can generate code for a given {@link Service}
 * and write into a stream.
 */
public interface ServiceGenerator extends ModelGenerator
{
    /**
     * Set the service to be generated.
     * @param service
     */
    public void setService(Service service);
}
