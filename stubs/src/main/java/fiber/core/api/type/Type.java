// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.type;

/**
 * A type of the model. Types are equal by value.
 */
public interface Type
{
    /**
     * Calls the visitor's method for this kind of type.
     * @return what the visitor returns.
     */
    public Object accept(TypeVisitor visitor);

    /**
     * @return true when this type is the given one or a subtype of it.
     */
    public boolean isSubtypeOf(Type type);

    public boolean isNumericType();

    public boolean isCollectionType();

    /**
     * @return the innermost element type of nested collections, or this type.
     */
    public Type getLeafType();

    public boolean isEntity();

    public boolean isPersistentEntity();

    public boolean isNonPersistentEntity();

    /**
     * @return the type as it is written in a model, which parses back to this type.
     */
    public String getExpression();
}
