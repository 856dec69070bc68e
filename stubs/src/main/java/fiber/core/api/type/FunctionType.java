// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.type;

import java.util.List;

/**
 * The signature of a function or a filter: named, typed parameters and a return type.
 */
public interface FunctionType extends Type
{
    public List<Type> getParameterTypes();

    public List<String> getParameterNames();

    public String getParameterName(int index);

    /**
     * @return the parameter's type, or null when the index is out of range.
     */
    public Type getParameterType(int index);

    /**
     * @return the parameter's type, or null when there is no parameter of that name.
     */
    public Type getParameterType(String name);

    public int getArity();

    public Type getReturnType();
}
