// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.literal;

import fiber.core.api.term.Term;

/**
 * A collection written element by element.
 */
public interface CollectionLiteral extends Literal
{
    public int getSize();

    public Term getElement(int index);
}
