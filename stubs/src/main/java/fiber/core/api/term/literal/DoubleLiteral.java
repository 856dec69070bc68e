// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.literal;

/**
 * A double constant.
 */
public interface DoubleLiteral extends Literal
{
    public double getValue();
}
