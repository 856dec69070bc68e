// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.type.base;

import fiber.core.api.type.TypeVisitor;
import fiber.core.impl.type.AbstractType;

/**
 * The type of values the model knows nothing about, written "opaque".
 */
public final class OpaqueTypeImpl extends AbstractType
{
    private static final OpaqueTypeImpl INSTANCE = new OpaqueTypeImpl();

    private OpaqueTypeImpl()
    {
        super("opaque");
    }

    public static OpaqueTypeImpl getInstance()
    {
        return INSTANCE;
    }

    public Object accept(TypeVisitor visitor)
    {
        return visitor.visitOpaqueType(this);
    }
}
