// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.type;

import fiber.core.api.type.CollectionType;
import fiber.core.api.type.Type;
import fiber.core.api.type.TypeVisitor;

/**
 * A collection type T[], equal to any other collection of an equal element type.
 */
public class CollectionTypeImpl extends AbstractType implements CollectionType
{
    private final Type elementType;

    public CollectionTypeImpl(Type elementType)
    {
        super(elementType.getExpression() + "[]");
        this.elementType = elementType;
    }

    public Object accept(TypeVisitor visitor)
    {
        return visitor.visitCollectionType(this);
    }

    public Type getElementType()
    {
        return elementType;
    }

    /**
     * @return false: model collections can grow.
     */
    public boolean isFixedSize()
    {
        return false;
    }

    public boolean isCollectionType()
    {
        return true;
    }

    public Type getLeafType()
    {
        return elementType.getLeafType();
    }

    public boolean equals(Object other)
    {
        return other instanceof CollectionTypeImpl && elementType.equals(((CollectionTypeImpl) other).elementType);
    }

    public int hashCode()
    {
        return elementType.hashCode() * 31 + 1;
    }
}
