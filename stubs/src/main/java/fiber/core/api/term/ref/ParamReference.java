// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.ref;

import fiber.core.api.term.Term;

/**
 * A parameter of the enclosing method, filter or function.
 */
public interface ParamReference extends Term
{
    public String getParamName();
}
