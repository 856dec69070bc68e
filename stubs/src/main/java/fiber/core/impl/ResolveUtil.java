// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.term.Term;
import fiber.core.api.type.FunctionType;
import fiber.core.api.type.Type;
import fiber.core.impl.term.ExpressionParser;
import fiber.core.impl.term.TermTyper;
import fiber.core.impl.type.FunctionTypeImpl;
import fiber.core.impl.type.MethodTypeImpl;
import fiber.core.impl.type.TypeParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the type, signature and expression texts of a model into types and typed terms,
 * reporting what cannot be resolved at the element's location.
 */
public class ResolveUtil
{
    /**
     * @return the type, or null after reporting an unknown type.
     */
    public static Type parseType(String text, Model model, Location location, BuildContext buildContext)
    {
        Type type = TypeParser.parse(text, model);
        if (type == null)
        {
            buildContext.error(location, "Unknown type \"{0}\"", text);
        }
        return type;
    }

    /**
     * @param arguments the parameters as in "city : string, start : integer"; null or "" for none.
     * @param method true gives a method type.
     * @return the signature, or null after reporting an error.
     */
    public static FunctionType parseSignature(String arguments, String returnType, boolean method, Model model,
        Location location, BuildContext buildContext)
    {
        List<String> names = new ArrayList<String>();
        List<Type> types = new ArrayList<Type>();
        boolean ok = true;
        if (arguments != null && arguments.trim().length() > 0)
        {
            for (String argument : arguments.split(","))
            {
                int colon = argument.indexOf(':');
                if (colon < 0)
                {
                    buildContext.error(location, "Parameter \"{0}\" has no type", argument.trim());
                    ok = false;
                    continue;
                }
                Type type = parseType(argument.substring(colon + 1), model, location, buildContext);
                ok &= type != null;
                names.add(argument.substring(0, colon).trim());
                types.add(type);
            }
        }
        Type result = parseType(returnType, model, location, buildContext);
        if (!ok || result == null)
        {
            return null;
        }
        return method ? new MethodTypeImpl(names, types, result) : new FunctionTypeImpl(names, types, result);
    }

    /**
     * Parses and types an expression.
     * @return the typed term, or null after reporting an error.
     */
    public static Term typeExpression(String text, Location location, Model model, Entity thisEntity,
        FunctionType parameters, Type expected, BuildContext buildContext)
    {
        Term term = ExpressionParser.parse(text, location, buildContext);
        return term == null ? null : TermTyper.type(term, model, thisEntity, parameters, expected, buildContext);
    }
}
