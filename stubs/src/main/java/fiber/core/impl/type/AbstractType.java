// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.type;

import fiber.core.api.type.Type;

/**
 * Base of the type implementations: a type written as a fixed expression, a subtype only of
 * itself, and neither numeric, a collection nor an entity.
 */
public abstract class AbstractType implements Type
{
    private final String expression;

    protected AbstractType(String expression)
    {
        this.expression = expression;
    }

    public String getExpression()
    {
        return expression;
    }

    public boolean isSubtypeOf(Type type)
    {
        return equals(type);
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
        return false;
    }

    public boolean isPersistentEntity()
    {
        return false;
    }

    public boolean isNonPersistentEntity()
    {
        return false;
    }
}
