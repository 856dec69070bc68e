// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.type;

/**
 * A type parameter.
 */
public interface TypeVariable extends Type
{
}
