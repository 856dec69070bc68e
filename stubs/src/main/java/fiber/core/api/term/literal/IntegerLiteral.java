// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.literal;

/**
 * An int constant.
 */
public interface IntegerLiteral extends Literal
{
    public int getValue();
}
