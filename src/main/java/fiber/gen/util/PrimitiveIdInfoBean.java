package fiber.gen.util;

import fiber.core.api.type.Type;

/**
 * A primitive identity property reached from an entity, read by templates.
 */
public class PrimitiveIdInfoBean
{
    /**
     * EntityHelper creates these only for ids whose type is not an entity.
     */
    private final Type type;

    public PrimitiveIdInfoBean(Type type)
    {
        this.type = type;
    }

    /**
     * @return the primitive type at the end of the key chain.
     */
    public Type getType()
    {
        return type;
    }
}
