package fiber.gen.common;

import fiber.core.api.service.Function;

/**
 * An inlined call of a function.
 */
public class FunctionInlineTransformImpl implements FunctionInlineTransform
{
    private final Function function;
    private final String text;
    private final String[] imports;

    public FunctionInlineTransformImpl(Function function, String text, String[] imports)
    {
        this.function = function;
        this.text = text;
        this.imports = imports;
    }

    /**
     * @return the function whose call is inlined.
     */
    public Function getFunction()
    {
        return function;
    }

    public String[] getImports()
    {
        return imports;
    }

    public String getText()
    {
        return text;
    }
}
