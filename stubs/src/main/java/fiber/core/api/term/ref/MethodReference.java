// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.ref;

import fiber.core.api.term.Term;

/**
 * A method of the base term's entity, called by the enclosing invocation.
 */
public interface MethodReference extends Term
{
    public Term getBaseTerm();

    public String getMethodName();
}
