// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term;

/**
 * A term with a left and a right operand.
 */
public interface BinaryTerm extends Term
{
    public Term getLeft();

    public Term getRight();
}
