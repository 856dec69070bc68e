// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.entity;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.Variant;
import fiber.core.api.term.Term;
import fiber.core.api.term.ref.FunctionReference;
import fiber.core.impl.ResolveUtil;
import fiber.core.impl.service.StandardFunctionsService;
import fiber.core.impl.term.FunctionReferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A variant of an entity, chosen by its selector expression.
 */
public class VariantImpl implements Variant
{
    private final Location location;
    private final String selectorExpression;
    private Term selector;

    public VariantImpl(Location location, String selectorExpression)
    {
        this.location = location;
        this.selectorExpression = selectorExpression;
    }

    public String getSelectorExpression()
    {
        return selectorExpression;
    }

    /**
     * @return the typed selector.
     */
    public Term getSelector()
    {
        return selector;
    }

    public Collection<FunctionReference> getSelectorServiceReferences(boolean includeBuiltin,
        boolean includeModelServices)
    {
        List<FunctionReference> references = new ArrayList<FunctionReference>();
        for (FunctionReference reference : FunctionReferences.collect(selector))
        {
            if (reference.getService() instanceof StandardFunctionsService ? includeBuiltin : includeModelServices)
            {
                references.add(reference);
            }
        }
        return references;
    }

    void typeTerms(Entity entity, Model model, BuildContext buildContext)
    {
        selector = ResolveUtil.typeExpression(selectorExpression, location, model, entity, null, null,
            buildContext);
    }
}
