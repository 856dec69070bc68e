// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.entity;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.Property;
import fiber.core.api.style.Style;
import fiber.core.api.term.Term;
import fiber.core.api.type.Type;
import fiber.core.impl.DeclarationImpl;
import fiber.core.impl.ResolveUtil;
import fiber.core.impl.style.StyleImpl;

/**
 * A property computed from its expression; the stored kinds extend it.
 */
public class PropertyImpl extends DeclarationImpl implements Property
{
    private final String typeExpression;
    private final String expression;
    private StyleImpl style;
    private Type type;
    private Term derivation;

    /**
     * @param expression the derivation, or null for a stored property.
     */
    public PropertyImpl(Location location, String name, String typeExpression, String expression)
    {
        super(location, name);
        this.typeExpression = typeExpression;
        this.expression = expression;
    }

    public void setStyle(StyleImpl style)
    {
        this.style = style;
    }

    public Type getType()
    {
        return type;
    }

    public Style getStyle()
    {
        return style;
    }

    public boolean isDerived()
    {
        return expression != null;
    }

    public Term getDerivation()
    {
        return derivation;
    }

    String getTypeExpression()
    {
        return typeExpression;
    }

    void buildStructure(Model model, BuildContext buildContext)
    {
        type = ResolveUtil.parseType(typeExpression, model, getLocation(), buildContext);
    }

    void typeTerms(Entity entity, Model model, BuildContext buildContext)
    {
        if (expression != null)
        {
            derivation = ResolveUtil.typeExpression(expression, getLocation(), model, entity, null, type,
                buildContext);
        }
        if (style != null)
        {
            style.typeTerms(entity, model, getLocation(), buildContext);
        }
    }
}
