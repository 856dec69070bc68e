// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl;

import fiber.core.api.AnnotationValidator;
import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.entity.CriteriaFilter;
import fiber.core.api.entity.DataProperty;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.Filter;
import fiber.core.api.entity.IdProperty;
import fiber.core.api.entity.PassthroughFilter;
import fiber.core.api.entity.Property;
import fiber.core.api.service.Service;
import fiber.core.api.type.BaseTypes;
import fiber.core.impl.entity.EntityImpl;
import fiber.core.impl.service.ServiceImpl;
import fiber.core.impl.type.base.BaseTypesImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A model as loaded: entities and services in declaration order, resolved on demand.
 */
public class ModelImpl extends AnnotationsImpl implements Model
{
    private final String name;
    private final Map<String, EntityImpl> entities = new LinkedHashMap<String, EntityImpl>();
    private final Map<String, ServiceImpl> services = new LinkedHashMap<String, ServiceImpl>();
    private final List<AnnotationValidator> validators = new ArrayList<AnnotationValidator>();
    private boolean resolved;

    public ModelImpl(String name)
    {
        this.name = name;
    }

    public void addEntity(EntityImpl entity)
    {
        entities.put(entity.getName(), entity);
    }

    public void addService(ServiceImpl service)
    {
        services.put(service.getName(), service);
    }

    public String getName()
    {
        return name;
    }

    public Collection<Entity> getEntities()
    {
        return Collections.<Entity>unmodifiableCollection(entities.values());
    }

    public Entity getEntity(String name)
    {
        return entities.get(name);
    }

    public Collection<Service> getServices()
    {
        return Collections.<Service>unmodifiableCollection(services.values());
    }

    public Service getService(String name)
    {
        return services.get(name);
    }

    public BaseTypes getBaseTypes()
    {
        return BaseTypesImpl.getInstance();
    }

    public AnnotationValidator getAnnotationValidator(String id)
    {
        for (AnnotationValidator validator : validators)
        {
            if (validator.getId().equals(id))
            {
                return validator;
            }
        }
        return null;
    }

    public void registerAnnotationValidator(AnnotationValidator validator)
    {
        validators.add(validator);
    }

    public boolean isResolved()
    {
        return resolved;
    }

    /**
     * Builds the types of every element, then parses and types every expression, then runs the
     * validators; each stage runs only when the ones before it reported no error.
     */
    public boolean resolve(BuildContext buildContext, boolean force)
    {
        if (resolved && !force)
        {
            return true;
        }
        int errors = buildContext.getErrorCount();
        ResolverImpl resolver = new ResolverImpl(this);
        for (EntityImpl entity : entities.values())
        {
            entity.buildStructure(this, buildContext);
        }
        for (ServiceImpl service : services.values())
        {
            service.buildStructure(resolver, buildContext);
        }
        if (buildContext.getErrorCount() == errors)
        {
            for (EntityImpl entity : entities.values())
            {
                entity.typeTerms(this, buildContext);
            }
        }
        if (buildContext.getErrorCount() == errors)
        {
            for (AnnotationValidator validator : validators)
            {
                runValidator(validator, resolver, buildContext);
            }
        }
        resolved = buildContext.getErrorCount() == errors;
        return resolved;
    }

    private void runValidator(AnnotationValidator validator, ResolverImpl resolver, BuildContext buildContext)
    {
        if (validator instanceof AbstractAnnotationValidator)
        {
            ((AbstractAnnotationValidator) validator).init(resolver, buildContext);
        }
        validator.preProcess();
        validator.visitModel(this);
        for (EntityImpl entity : entities.values())
        {
            validator.visitEntity(entity);
            resolver.pushTypeScope(entity);
            for (Property property : entity.getProperties())
            {
                if (property instanceof IdProperty)
                {
                    validator.visitIdProperty((IdProperty) property);
                }
                else if (property instanceof DataProperty)
                {
                    validator.visitDataProperty((DataProperty) property);
                }
            }
            for (Filter filter : entity.getFilters(Filter.Kind.DECLARED))
            {
                if (filter instanceof CriteriaFilter)
                {
                    validator.visitCriteriaFilter((CriteriaFilter) filter);
                }
                else
                {
                    validator.visitPassthroughFilter((PassthroughFilter) filter);
                }
            }
            resolver.popScope();
        }
        for (ServiceImpl service : services.values())
        {
            service.acceptAnnotationValidator(validator);
        }
        validator.postProcess();
    }
}
