// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.entity;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.Model;
import fiber.core.api.entity.DataProperty;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.EntityChild;
import fiber.core.api.entity.Filter;
import fiber.core.api.entity.IdProperty;
import fiber.core.api.entity.Method;
import fiber.core.api.entity.Property;
import fiber.core.api.entity.Variant;
import fiber.core.api.service.Service;
import fiber.core.api.style.Validation;
import fiber.core.api.term.Term;
import fiber.core.api.term.ref.FunctionReference;
import fiber.core.api.type.Type;
import fiber.core.api.type.TypeVisitor;
import fiber.core.impl.DeclarationImpl;
import fiber.core.impl.LocationImpl;
import fiber.core.impl.service.StandardFunctionsService;
import fiber.core.impl.term.FunctionReferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An entity, which is also its own type; its children keep declaration order.
 */
public class EntityImpl extends DeclarationImpl implements Entity
{
    private final Boolean persistent;
    private final Map<String, PropertyImpl> properties = new LinkedHashMap<String, PropertyImpl>();
    private final Map<String, MethodImpl> methods = new LinkedHashMap<String, MethodImpl>();
    private final Map<String, FilterImpl> filters = new LinkedHashMap<String, FilterImpl>();
    private final List<VariantImpl> variants = new ArrayList<VariantImpl>();

    /**
     * @param persistent true, false, or null for an entity that is neither.
     */
    public EntityImpl(Location location, String name, Boolean persistent)
    {
        super(location, name);
        this.persistent = persistent;
    }

    public Object accept(TypeVisitor visitor)
    {
        return visitor.visitEntity(this);
    }

    public boolean isSubtypeOf(Type type)
    {
        return type == this;
    }

    public boolean isNumericType()
    {
        return false;
    }

    public boolean isCollectionType()
    {
        return false;
    }

    public Type getLeafType()
    {
        return this;
    }

    public boolean isEntity()
    {
        return true;
    }

    public boolean isPersistentEntity()
    {
        return Boolean.TRUE.equals(persistent);
    }

    public boolean isNonPersistentEntity()
    {
        return Boolean.FALSE.equals(persistent);
    }

    public String getExpression()
    {
        return getName();
    }

    public Property getProperty(String name)
    {
        return properties.get(name);
    }

    public Collection<Property> getProperties()
    {
        return Collections.<Property>unmodifiableCollection(properties.values());
    }

    public DataProperty getDataProperty(String name)
    {
        Property property = properties.get(name);
        return property instanceof DataProperty ? (DataProperty) property : null;
    }

    public Collection<DataProperty> getDataProperties()
    {
        List<DataProperty> result = new ArrayList<DataProperty>();
        for (Property property : properties.values())
        {
            if (property instanceof DataProperty)
            {
                result.add((DataProperty) property);
            }
        }
        return result;
    }

    public Collection<IdProperty> getIdProperties()
    {
        List<IdProperty> result = new ArrayList<IdProperty>();
        for (Property property : properties.values())
        {
            if (property instanceof IdProperty)
            {
                result.add((IdProperty) property);
            }
        }
        return result;
    }

    public Collection<Property> getAssociationProperties()
    {
        List<Property> result = new ArrayList<Property>();
        for (Property property : properties.values())
        {
            if (property.getType().getLeafType().isEntity())
            {
                result.add(property);
            }
        }
        return result;
    }

    public Collection<Entity> getAssociatedEntities(boolean persistentOnly, boolean transitive)
    {
        return reachable(false, persistentOnly, transitive);
    }

    public Collection<Entity> getAggregatedEntities(boolean transitive)
    {
        return reachable(true, false, transitive);
    }

    private Collection<Entity> reachable(boolean aggregated, boolean persistentOnly, boolean transitive)
    {
        Set<Entity> found = new LinkedHashSet<Entity>();
        found.add(this);
        collect(this, aggregated, persistentOnly, transitive, found);
        found.remove(this);
        return new ArrayList<Entity>(found);
    }

    private static void collect(Entity entity, boolean aggregated, boolean persistentOnly, boolean transitive,
        Set<Entity> found)
    {
        for (Property property : entity.getAssociationProperties())
        {
            Entity target = (Entity) property.getType().getLeafType();
            boolean wanted = aggregated ? !target.isPersistentEntity() : !persistentOnly || target.isPersistentEntity();
            if (wanted && found.add(target) && transitive)
            {
                collect(target, aggregated, persistentOnly, transitive, found);
            }
        }
    }

    public Collection<Service> getDependentOnServices()
    {
        List<Term> terms = new ArrayList<Term>();
        for (PropertyImpl property : properties.values())
        {
            terms.add(property.getDerivation());
            if (property.getStyle() != null)
            {
                for (Validation validation : property.getStyle().getValidations())
                {
                    terms.add(validation.getCondition());
                }
            }
        }
        for (MethodImpl method : methods.values())
        {
            terms.add(method.getBody());
        }
        for (FilterImpl filter : filters.values())
        {
            if (filter instanceof CriteriaFilterImpl)
            {
                terms.add(((CriteriaFilterImpl) filter).getCriteria());
            }
        }
        for (VariantImpl variant : variants)
        {
            terms.add(variant.getSelector());
        }
        Set<Service> services = new LinkedHashSet<Service>();
        for (Term term : terms)
        {
            if (term != null)
            {
                for (FunctionReference reference : FunctionReferences.collect(term))
                {
                    if (!(reference.getService() instanceof StandardFunctionsService))
                    {
                        services.add(reference.getService());
                    }
                }
            }
        }
        return new ArrayList<Service>(services);
    }

    public Filter getFilter(String name)
    {
        return filters.get(name);
    }

    public Collection<Filter> getFilters(Filter.Kind kind)
    {
        List<Filter> result = new ArrayList<Filter>();
        for (FilterImpl filter : filters.values())
        {
            if (kind == Filter.Kind.ALL || filter.isImplicit() == (kind == Filter.Kind.IMPLICIT))
            {
                result.add(filter);
            }
        }
        return result;
    }

    public Method getMethod(String name)
    {
        return methods.get(name);
    }

    public Collection<Method> getMethods()
    {
        return Collections.<Method>unmodifiableCollection(methods.values());
    }

    public Collection<Variant> getVariants()
    {
        return Collections.<Variant>unmodifiableCollection(variants);
    }

    /**
     * A filter replaces the one of the same name; when it was made without arguments it takes
     * the replaced filter's parameters and signature, as a declared copy of an implicit filter.
     */
    public void addChild(EntityChild child)
    {
        if (child instanceof PropertyImpl)
        {
            PropertyImpl property = (PropertyImpl) child;
            properties.put(property.getName(), property);
        }
        else if (child instanceof MethodImpl)
        {
            MethodImpl method = (MethodImpl) child;
            methods.put(method.getName(), method);
        }
        else if (child instanceof FilterImpl)
        {
            FilterImpl filter = (FilterImpl) child;
            FilterImpl replaced = filters.get(filter.getName());
            if (replaced != null && filter.arguments == null)
            {
                filter.arguments = replaced.arguments;
                filter.signature = replaced.signature;
            }
            filters.put(filter.getName(), filter);
        }
        else
        {
            variants.add((VariantImpl) child);
        }
    }

    /**
     * Adds the implicit filters of a persistent entity, after its ids: "getAll", and "getById"
     * with a parameter per id property, unless filters of those names are declared.
     */
    public void addImplicitFilters()
    {
        addImplicitFilter("getAll", "", "true");
        StringBuilder arguments = new StringBuilder();
        StringBuilder criteria = new StringBuilder();
        for (PropertyImpl property : properties.values())
        {
            if (property instanceof IdProperty)
            {
                String separator = arguments.length() == 0 ? "" : ", ";
                arguments.append(separator).append(property.getName()).append(" : ")
                    .append(property.getTypeExpression());
                criteria.append(criteria.length() == 0 ? "" : " && ").append("this.").append(property.getName())
                    .append(" == ").append(property.getName());
            }
        }
        if (arguments.length() > 0)
        {
            addImplicitFilter("getById", arguments.toString(), criteria.toString());
        }
    }

    private void addImplicitFilter(String name, String arguments, String criteria)
    {
        if (!filters.containsKey(name))
        {
            filters.put(name, new CriteriaFilterImpl(new LocationImpl(getLocation() + "." + name), name, arguments,
                criteria, true));
        }
    }

    /**
     * Builds the types of the properties and the signatures of the methods and filters.
     */
    public void buildStructure(Model model, BuildContext buildContext)
    {
        for (PropertyImpl property : properties.values())
        {
            property.buildStructure(model, buildContext);
        }
        for (MethodImpl method : methods.values())
        {
            method.buildStructure(model, buildContext);
        }
        for (FilterImpl filter : filters.values())
        {
            filter.buildStructure(this, model, buildContext);
        }
    }

    /**
     * Parses and types every expression of the entity.
     */
    public void typeTerms(Model model, BuildContext buildContext)
    {
        for (PropertyImpl property : properties.values())
        {
            property.typeTerms(this, model, buildContext);
        }
        for (MethodImpl method : methods.values())
        {
            method.typeTerms(this, model, buildContext);
        }
        for (FilterImpl filter : filters.values())
        {
            filter.typeTerms(this, model, buildContext);
        }
        for (VariantImpl variant : variants)
        {
            variant.typeTerms(this, model, buildContext);
        }
    }
}
