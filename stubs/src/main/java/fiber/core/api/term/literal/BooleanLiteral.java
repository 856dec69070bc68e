// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.literal;

/**
 * A boolean constant.
 */
public interface BooleanLiteral extends Literal
{
    public boolean getValue();
}
