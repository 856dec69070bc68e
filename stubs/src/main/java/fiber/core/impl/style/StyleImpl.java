// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.style;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.style.LocalizeableStyleMessage;
import fiber.core.api.style.Style;
import fiber.core.api.style.Validation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages and validations of a property.
 */
public class StyleImpl implements Style
{
    private final Map<String, LocalizeableStyleMessage> messageAspects =
        new LinkedHashMap<String, LocalizeableStyleMessage>();
    private final List<ValidationImpl> validations = new ArrayList<ValidationImpl>();

    public void addMessageAspect(String aspect, LocalizeableStyleMessage message)
    {
        messageAspects.put(aspect, message);
    }

    public void addValidation(ValidationImpl validation)
    {
        validations.add(validation);
    }

    public Map<String, LocalizeableStyleMessage> getMessageAspects()
    {
        return messageAspects;
    }

    public Collection<Validation> getValidations()
    {
        return Collections.<Validation>unmodifiableCollection(validations);
    }

    /**
     * Types the validation conditions against the property's entity.
     */
    public void typeTerms(Entity entity, Model model, Location location, BuildContext buildContext)
    {
        for (ValidationImpl validation : validations)
        {
            validation.typeTerms(entity, model, location, buildContext);
        }
    }
}
