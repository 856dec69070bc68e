// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.term.logic;

import fiber.core.api.term.Term;

/**
 * One case of a switch.
 */
public interface SwitchCase
{
    public Term getBody();
}
