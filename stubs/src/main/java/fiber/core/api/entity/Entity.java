// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.entity;

import fiber.core.api.Definition;
import fiber.core.api.service.Service;
import fiber.core.api.type.Type;
import java.util.Collection;

/**
 * An entity of the model; it is also the type of the values it describes.
 */
public interface Entity extends Definition, Type
{
    /**
     * @return the property (id, data or derived), or null.
     */
    public Property getProperty(String name);

    /**
     * @return every property in declaration order.
     */
    public Collection<Property> getProperties();

    /**
     * @return the data property, or null when there is no stored non-id property of that name.
     */
    public DataProperty getDataProperty(String name);

    public Collection<DataProperty> getDataProperties();

    /**
     * @return the id properties in declaration order.
     */
    public Collection<IdProperty> getIdProperties();

    /**
     * @return the properties whose leaf type is an entity.
     */
    public Collection<Property> getAssociationProperties();

    /**
     * @param persistentOnly true keeps only the persistent entities.
     * @param transitive true follows the associations of the associated entities too.
     * @return the other entities that association properties lead to.
     */
    public Collection<Entity> getAssociatedEntities(boolean persistentOnly, boolean transitive);

    /**
     * @param transitive true follows the aggregated entities' own aggregations too.
     * @return the entities that are embedded in this one: association targets that are not
     *     persistent.
     */
    public Collection<Entity> getAggregatedEntities(boolean transitive);

    /**
     * @return the model services whose functions the entity's expressions call.
     */
    public Collection<Service> getDependentOnServices();

    /**
     * @return the filter, or null.
     */
    public Filter getFilter(String name);

    public Collection<Filter> getFilters(Filter.Kind kind);

    /**
     * @return the method, or null.
     */
    public Method getMethod(String name);

    public Collection<Method> getMethods();

    public Collection<Variant> getVariants();

    /**
     * Adds a property, method, filter or variant; a filter replaces the one of the same name.
     */
    public void addChild(EntityChild child);
}
