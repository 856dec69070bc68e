package fiber.gen.util;

import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.IdProperty;
import fiber.core.api.type.Type;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entity queries used by the generators.
 */
public class EntityHelper
{
    /**
     * Follows the entity's id properties down to their primitive types: an entity-typed id stands
     * for the id properties of its entity. The result is keyed by the property path, e.g. "id" or
     * "order.id", in declaration order.
     * @param model the model of the entity.
     * @param includeOwn true includes the entity's own primitive ids; false keeps only the ones
     *     reached through entity-typed ids.
     */
    public static Map<String, PrimitiveIdInfoBean> getPrimitiveIdentityPropertiesClosure(Entity entity,
        Model model, boolean includeOwn)
    {
        Map<String, PrimitiveIdInfoBean> closure = new LinkedHashMap<String, PrimitiveIdInfoBean>();
        // The empty prefix gives top-level keys such as "id", with no leading dot.
        collect(entity, "", includeOwn, closure);
        return closure;
    }

    private static void collect(Entity entity, String prefix, boolean includePrimitives,
        Map<String, PrimitiveIdInfoBean> closure)
    {
        for (IdProperty id : entity.getIdProperties())
        {
            Type type = id.getType();
            if (type.isEntity())
            {
                // Ids reached through an entity are always kept, whatever includeOwn says; the
                // prefix grows by one name per level, e.g. order then id gives "order.id".
                collect((Entity) type, prefix + id.getName() + ".", true, closure);
            }
            else if (includePrimitives)
            {
                // A path seen twice keeps its first position in the map but holds the later bean.
                closure.put(prefix + id.getName(), new PrimitiveIdInfoBean(type));
            }
        }
    }
}
