// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.ref;

import fiber.core.api.entity.Property;
import fiber.core.api.term.Term;

/**
 * A property of the base term's entity: base.property.
 */
public interface PropertyReference extends Term
{
    public Term getBaseTerm();

    public String getPropertyName();

    public Property getProperty();
}
