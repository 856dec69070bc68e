// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.literal;

/**
 * A char constant.
 */
public interface CharacterLiteral extends Literal
{
    public char getValue();
}
