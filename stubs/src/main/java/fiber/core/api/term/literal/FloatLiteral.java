// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.literal;

/**
 * A float constant.
 */
public interface FloatLiteral extends Literal
{
    public float getValue();
}
