// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term;

/**
 * An element of a collection: base[index].
 */
public interface IndexLookup extends Term
{
    public Term getBase();

    public Term getIndex();
}
