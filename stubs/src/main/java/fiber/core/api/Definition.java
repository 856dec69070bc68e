// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api;

/**
 * A top-level declaration of a model: an entity or a service.
 */
public interface Definition extends Declaration
{
}
