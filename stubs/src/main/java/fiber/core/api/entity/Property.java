// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.entity;

import fiber.core.api.Declaration;
import fiber.core.api.style.Style;
import fiber.core.api.term.Term;
import fiber.core.api.type.Type;

/**
 * A property of an entity.
 */
public interface Property extends Declaration, EntityChild
{
    public Type getType();

    /**
     * @return the style, or null when the property has none.
     */
    public Style getStyle();

    /**
     * @return true for a property computed from an expression.
     */
    public boolean isDerived();

    /**
     * @return the typed expression of a derived property, or null.
     */
    public Term getDerivation();
}
