package fiber.gen.api;

import fiber.core.api.service.Service;

/**
 * Represents a generator which can generate code for one {@link Service}.
 */
public interface ServiceGeneratorTask extends ModelGeneratorTask
{
    /**
     * set the service to be generated.
     * @param service
     */
    public void setService(Service service);
}
