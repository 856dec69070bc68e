// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.style;

import fiber.core.api.term.Term;

/**
 * A condition a property's value must satisfy, with the message shown when it does not.
 */
public interface Validation
{
    /**
     * @return the typed boolean condition.
     */
    public Term getCondition();

    public String getMessage();

    /**
     * @return the resource bundle of the message, or null.
     */
    public String getBundle();
}
