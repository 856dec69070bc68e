// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term;

/**
 * A term with one operand.
 */
public interface UnaryTerm extends Term
{
    public Term getOperand();
}
