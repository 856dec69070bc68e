package fiber.gen.api;

import fiber.core.api.type.Type;

/**
 * A helper for generating code referring to a particular type.
 * The helper has methods for knowing imports which need to be generated.
 */
public interface TypeHelper extends ImportManager
{
    /**
     * Returns a representation of the specified type. 
     * 
     * This method should add any necessary imports.
     * 
     * @param type the type
     * @return the formatted type
     */
    public String format(Type type);
}
