// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.style;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.style.Validation;
import fiber.core.api.term.Term;
import fiber.core.impl.ResolveUtil;

/**
 * A boolean condition on a property's entity with its message.
 */
public class ValidationImpl implements Validation
{
    private final String conditionExpression;
    private final String bundle;
    private final String message;
    private Term condition;

    /**
     * @param bundle the resource bundle, or null.
     */
    public ValidationImpl(String conditionExpression, String bundle, String message)
    {
        this.conditionExpression = conditionExpression;
        this.bundle = bundle;
        this.message = message;
    }

    public Term getCondition()
    {
        return condition;
    }

    public String getMessage()
    {
        return message;
    }

    public String getBundle()
    {
        return bundle;
    }

    void typeTerms(Entity entity, Model model, Location location, BuildContext buildContext)
    {
        condition = ResolveUtil.typeExpression(conditionExpression, location, model, entity, null,
            model.getBaseTypes().getBooleanType(), buildContext);
    }
}
