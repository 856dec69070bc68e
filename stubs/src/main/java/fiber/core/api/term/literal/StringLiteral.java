// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.literal;

/**
 * A String constant.
 */
public interface StringLiteral extends Literal
{
    public String getValue();
}
