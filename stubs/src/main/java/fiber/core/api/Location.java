// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api;

/**
 * A place in a model source; its text is what errors and warnings are prefixed with.
 */
public interface Location
{
}
