package fiber.gen.as.wrapper;

import fiber.core.api.service.Service;

import java.util.Collection;

/**
 * Provides a model's services, including the implicit services made for LCDS entities. All but
 * getExplicitServices need the model to be resolved.
 */
public interface ServiceCollectionProvider
{
    /**
     * @return the model's services, then the implicit ones.
     */
    public Collection<Service> getAllServices();

    /**
     * @return the services with an ActionScriptGeneration ServiceType, and the implicit ones.
     */
    public Collection<Service> getAnnotatedServices();

    /**
     * @return the services declared in the model.
     */
    public Collection<Service> getExplicitServices();

    public Collection<Service> getImplicitServices();

    /**
     * @return every service that getAnnotatedServices does not return.
     */
    public Collection<Service> getUnAnnotatedServices();

    /**
     * @return the model's service of that name, else the implicit one, else null.
     */
    public Service getService(String serviceName);
}
