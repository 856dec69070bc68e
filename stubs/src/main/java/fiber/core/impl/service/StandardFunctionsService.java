// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.service;

import fiber.core.impl.BuildContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The service named "Builtin": the functions expressions may call by bare name, each in a
 * category that names its runtime library class.
 */
public final class StandardFunctionsService extends ServiceImpl
{
    private static final StandardFunctionsService INSTANCE = new StandardFunctionsService();

    private final Map<String, String> categories = new HashMap<String, String>();

    private StandardFunctionsService()
    {
        super(null, "Builtin");
        add("today", "Date", "", "date");
        add("abs", "Math", "x : double", "double");
    }

    private void add(String name, String category, String arguments, String returnType)
    {
        FunctionImpl function = FunctionImpl.newPrototype(null, name, arguments, returnType);
        function.buildStructure(null, new BuildContextImpl());
        addFunction(function);
        categories.put(name, category);
    }

    public static StandardFunctionsService getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return the category of the builtin function, such as "Math", or null when there is no such
     *     function.
     */
    public static String lookupCategory(String functionName)
    {
        return INSTANCE.categories.get(functionName);
    }
}
