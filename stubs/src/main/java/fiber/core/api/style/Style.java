// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.style;

import java.util.Collection;
import java.util.Map;

/**
 * The presentation and validation settings of a property.
 */
public interface Style
{
    /**
     * @return the localizable messages by aspect name, such as "label".
     */
    public Map<String, LocalizeableStyleMessage> getMessageAspects();

    public Collection<Validation> getValidations();
}
