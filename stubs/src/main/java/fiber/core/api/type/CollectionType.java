// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.type;

/**
 * A collection of elements of one type, written T[].
 */
public interface CollectionType extends Type
{
    public Type getElementType();

    /**
     * @return true for a collection whose size cannot change.
     */
    public boolean isFixedSize();
}
