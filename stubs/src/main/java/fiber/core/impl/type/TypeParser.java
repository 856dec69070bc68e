// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.type;

import fiber.core.api.Model;
import fiber.core.api.type.Type;
import fiber.core.impl.type.base.BaseTypesImpl;

/**
 * Parses type expressions: a base type name, an entity name, or T[] for a collection of T.
 */
public class TypeParser
{
    /**
     * @param model the model whose entities may be named.
     * @return the type, or null when the text names no known type.
     */
    public static Type parse(String expression, Model model)
    {
        String text = expression.trim();
        if (text.endsWith("[]"))
        {
            Type elementType = parse(text.substring(0, text.length() - 2), model);
            return elementType == null ? null : new CollectionTypeImpl(elementType);
        }
        Type type = BaseTypesImpl.getInstance().getType(text);
        return type != null ? type : model.getEntity(text);
    }
}
