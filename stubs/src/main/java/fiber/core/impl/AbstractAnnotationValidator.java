// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl;

import fiber.core.api.AnnotationValidator;
import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.Resolver;
import fiber.core.api.entity.CriteriaFilter;
import fiber.core.api.entity.DataProperty;
import fiber.core.api.entity.IdProperty;
import fiber.core.api.entity.PassthroughFilter;
import fiber.core.api.service.Function;
import fiber.core.api.service.Service;

/**
 * A validator whose visits all accept; subclasses override what they check. The resolution sets
 * the resolver and build context through init before preProcess.
 */
public abstract class AbstractAnnotationValidator implements AnnotationValidator
{
    protected BuildContext buildContext;
    protected Resolver resolver;

    /**
     * Sets the resolution state the visits use.
     */
    public void init(Resolver resolver, BuildContext buildContext)
    {
        this.resolver = resolver;
        this.buildContext = buildContext;
    }

    public Resolver getResolver()
    {
        return resolver;
    }

    public boolean preProcess()
    {
        return true;
    }

    public boolean postProcess()
    {
        return true;
    }

    public boolean visitModel(Model model)
    {
        return true;
    }

    public boolean visitDataProperty(DataProperty dataProperty)
    {
        return true;
    }

    public boolean visitIdProperty(IdProperty idProperty)
    {
        return true;
    }

    public boolean visitCriteriaFilter(CriteriaFilter filter)
    {
        return true;
    }

    public boolean visitPassthroughFilter(PassthroughFilter filter)
    {
        return true;
    }

    public boolean visitService(Service service)
    {
        return true;
    }

    public boolean visitFunction(Function function)
    {
        return true;
    }
}
