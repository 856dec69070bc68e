// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api;

import fiber.core.api.entity.CriteriaFilter;

/**
 * Creates model elements outside the loader.
 */
public interface DefinitionFactory
{
    /**
     * @param arguments the parameter list, as in "city : string", or null for none.
     * @return a declared criteria filter, to be added to its entity with addChild.
     */
    public CriteriaFilter newCriteriaFilter(Location location, String name, String criteriaExpression,
        String arguments);
}
