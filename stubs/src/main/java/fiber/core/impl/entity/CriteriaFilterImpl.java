// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.entity;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.Model;
import fiber.core.api.entity.CriteriaFilter;
import fiber.core.api.entity.Entity;
import fiber.core.api.term.Term;
import fiber.core.impl.ResolveUtil;

/**
 * A filter given by a boolean criteria over this entity and the filter's parameters.
 */
public class CriteriaFilterImpl extends FilterImpl implements CriteriaFilter
{
    private final String criteriaExpression;
    private Term criteria;

    /**
     * @param arguments the parameters as in "city : string"; null for none.
     */
    public CriteriaFilterImpl(Location location, String name, String arguments, String criteriaExpression,
        boolean implicit)
    {
        super(location, name, arguments, implicit);
        this.criteriaExpression = criteriaExpression;
    }

    public String getCriteriaExpression()
    {
        return criteriaExpression;
    }

    /**
     * @return the typed criteria.
     */
    public Term getCriteria()
    {
        return criteria;
    }

    void typeTerms(Entity entity, Model model, BuildContext buildContext)
    {
        criteria = ResolveUtil.typeExpression(criteriaExpression, getLocation(), model, entity, getSignature(),
            model.getBaseTypes().getBooleanType(), buildContext);
    }
}
