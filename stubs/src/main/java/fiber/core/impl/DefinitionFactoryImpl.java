// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl;

import fiber.core.api.DefinitionFactory;
import fiber.core.api.Location;
import fiber.core.api.entity.CriteriaFilter;
import fiber.core.impl.entity.CriteriaFilterImpl;

/**
 * Creates declared filters.
 */
public class DefinitionFactoryImpl implements DefinitionFactory
{
    public CriteriaFilter newCriteriaFilter(Location location, String name, String criteriaExpression,
        String arguments)
    {
        return new CriteriaFilterImpl(location, name, arguments, criteriaExpression, false);
    }
}
