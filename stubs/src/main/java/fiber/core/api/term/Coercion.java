// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term;

/**
 * A conversion of a term to another type, inserted by typing; getType is the target type.
 */
public interface Coercion extends Term
{
    public Term getTerm();
}
