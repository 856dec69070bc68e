// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.service;

import fiber.core.api.AnnotationValidator;
import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.Resolver;
import fiber.core.api.entity.Entity;
import fiber.core.api.service.Function;
import fiber.core.api.service.Service;
import fiber.core.api.type.FunctionType;
import fiber.core.api.type.Type;
import fiber.core.impl.type.FunctionTypeImpl;
import fiber.core.impl.type.base.BaseTypesImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The service named "Builtin": the functions expressions may call by bare name, each in a
 * category that names its runtime library class.
 */
public final class StandardFunctionsService implements Service
{
    private static final StandardFunctionsService INSTANCE = new StandardFunctionsService();

    private final Map<String, BuiltinFunction> functions = new LinkedHashMap<String, BuiltinFunction>();

    private StandardFunctionsService()
    {
        BaseTypesImpl types = BaseTypesImpl.getInstance();
        add("today", "Date", new String[0], new Type[0], types.getDateType());
        add("abs", "Math", new String[] { "x" }, new Type[] { types.getDoubleType() }, types.getDoubleType());
    }

    private void add(String name, String category, String[] parameterNames, Type[] parameterTypes, Type returnType)
    {
        FunctionType signature = new FunctionTypeImpl(Arrays.asList(parameterNames), Arrays.asList(parameterTypes),
            returnType);
        functions.put(name, new BuiltinFunction(name, category, signature));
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
        BuiltinFunction function = INSTANCE.functions.get(functionName);
        return function == null ? null : function.category;
    }

    public String getName()
    {
        return "Builtin";
    }

    public Location getLocation()
    {
        return null;
    }

    public Map<String, String> getAnnotationGroup(String group)
    {
        return null;
    }

    public String getAnnotationItem(String group, String item)
    {
        return null;
    }

    /**
     * Builtin functions carry no annotations.
     */
    public void setAnnotationItem(String group, String item, String value)
    {
        throw new UnsupportedOperationException();
    }

    public Function getFunction(String name)
    {
        return functions.get(name);
    }

    public Collection<Function> getFunctions()
    {
        return Collections.<Function>unmodifiableCollection(functions.values());
    }

    public boolean isImplicit()
    {
        return false;
    }

    public Entity getCorrespondingEntity()
    {
        return null;
    }

    public boolean buildStructure(Resolver resolver, BuildContext buildContext)
    {
        return true;
    }

    public boolean parseTerms(Resolver resolver, BuildContext buildContext)
    {
        return true;
    }

    public boolean typeTerms(Resolver resolver, BuildContext buildContext)
    {
        return true;
    }

    public boolean checkGuards(Resolver resolver, BuildContext buildContext)
    {
        return true;
    }

    public boolean acceptAnnotationValidator(AnnotationValidator validator)
    {
        boolean ok = validator.visitService(this);
        for (Function function : functions.values())
        {
            ok &= validator.visitFunction(function);
        }
        return ok;
    }

    /**
     * A builtin function with its signature and category.
     */
    private static final class BuiltinFunction implements Function
    {
        private final String name;
        private final String category;
        private final FunctionType signature;

        BuiltinFunction(String name, String category, FunctionType signature)
        {
            this.name = name;
            this.category = category;
            this.signature = signature;
        }

        public String getName()
        {
            return name;
        }

        public Location getLocation()
        {
            return null;
        }

        public FunctionType getSignature()
        {
            return signature;
        }

        public Map<String, String> getAnnotationGroup(String group)
        {
            return null;
        }

        public String getAnnotationItem(String group, String item)
        {
            return null;
        }

        public void setAnnotationItem(String group, String item, String value)
        {
            throw new UnsupportedOperationException();
        }
    }
}
