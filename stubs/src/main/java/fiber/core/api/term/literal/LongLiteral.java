// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.literal;

/**
 * A long constant.
 */
public interface LongLiteral extends Literal
{
    public long getValue();
}
