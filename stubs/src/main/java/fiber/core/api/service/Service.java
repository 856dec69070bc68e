// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.service;

import fiber.core.api.AnnotationValidator;
import fiber.core.api.BuildContext;
import fiber.core.api.Definition;
import fiber.core.api.Resolver;
import fiber.core.api.entity.Entity;
import java.util.Collection;

/**
 * A service: a named set of functions. The resolution phases run in order, each returning true
 * when it reported no error.
 */
public interface Service extends Definition
{
    /**
     * @return the function, or null.
     */
    public Function getFunction(String name);

    public Collection<Function> getFunctions();

    /**
     * @return true for a service generated for an LCDS entity.
     */
    public boolean isImplicit();

    /**
     * @return the entity an implicit service was generated for, or null.
     */
    public Entity getCorrespondingEntity();

    public boolean buildStructure(Resolver resolver, BuildContext buildContext);

    public boolean parseTerms(Resolver resolver, BuildContext buildContext);

    public boolean typeTerms(Resolver resolver, BuildContext buildContext);

    public boolean checkGuards(Resolver resolver, BuildContext buildContext);

    /**
     * Visits the service, then each of its functions.
     */
    public boolean acceptAnnotationValidator(AnnotationValidator validator);
}
