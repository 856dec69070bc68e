// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.type;

/**
 * The signature of an entity method.
 */
public interface MethodType extends FunctionType
{
}
