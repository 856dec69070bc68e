// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.entity;

import fiber.core.api.Declaration;
import fiber.core.api.term.Term;
import fiber.core.api.type.MethodType;

/**
 * A method of an entity, computed from an expression over its parameters.
 */
public interface Method extends Declaration, EntityChild
{
    public MethodType getSignature();

    /**
     * @return the typed expression.
     */
    public Term getBody();
}
