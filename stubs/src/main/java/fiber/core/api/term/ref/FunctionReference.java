// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.ref;

import fiber.core.api.service.Function;
import fiber.core.api.service.Service;
import fiber.core.api.term.Term;

/**
 * A service function, called by the enclosing invocation.
 */
public interface FunctionReference extends Term
{
    public Service getService();

    public Function getFunction();

    public String getFunctionName();
}
