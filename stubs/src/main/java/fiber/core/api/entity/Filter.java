// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.entity;

import fiber.core.api.Declaration;
import fiber.core.api.type.FunctionType;

/**
 * A named query over an entity's instances; implicit filters are made for persistent entities.
 */
public interface Filter extends Declaration, EntityChild
{
    public enum Kind
    {
        IMPLICIT, DECLARED, ALL
    }

    public boolean isImplicit();

    /**
     * @return the parameters and the returned collection of the entity.
     */
    public FunctionType getSignature();
}
