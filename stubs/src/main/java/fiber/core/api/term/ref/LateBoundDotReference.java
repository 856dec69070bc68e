// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.ref;

import fiber.core.api.term.Term;

/**
 * base.name as parsed, before typing knows what it refers to.
 */
public interface LateBoundDotReference extends Term
{
    /**
     * @return the property, method or function reference it resolved to.
     */
    public Term getResolved();
}
