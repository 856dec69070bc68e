// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term;

/**
 * missing(reference): true when the reference has no value.
 */
public interface IsMissingTerm extends Term
{
    public Term getReference();
}
