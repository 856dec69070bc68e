// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.entity;

import fiber.core.api.term.ref.FunctionReference;
import java.util.Collection;

/**
 * A variant of an entity, chosen by a selector expression.
 */
public interface Variant extends EntityChild
{
    public String getSelectorExpression();

    /**
     * @param includeBuiltin true includes calls of the builtin functions.
     * @param includeModelServices true includes calls of the model's service functions.
     * @return the function references of the selector expression of those kinds.
     */
    public Collection<FunctionReference> getSelectorServiceReferences(boolean includeBuiltin,
        boolean includeModelServices);
}
