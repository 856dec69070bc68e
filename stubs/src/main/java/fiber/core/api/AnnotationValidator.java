// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api;

import fiber.core.api.entity.CriteriaFilter;
import fiber.core.api.entity.DataProperty;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.IdProperty;
import fiber.core.api.entity.PassthroughFilter;
import fiber.core.api.service.Function;
import fiber.core.api.service.Service;

/**
 * Validates annotations while a model is resolved. Each visit returns true when it found no
 * error.
 */
public interface AnnotationValidator
{
    public String getId();

    public boolean preProcess();

    public boolean postProcess();

    public boolean visitModel(Model model);

    public boolean visitEntity(Entity entity);

    public boolean visitDataProperty(DataProperty dataProperty);

    public boolean visitIdProperty(IdProperty idProperty);

    public boolean visitCriteriaFilter(CriteriaFilter filter);

    public boolean visitPassthroughFilter(PassthroughFilter filter);

    public boolean visitService(Service service);

    public boolean visitFunction(Function function);
}
