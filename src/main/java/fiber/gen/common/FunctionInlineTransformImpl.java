package fiber.gen.common;

import fiber.core.api.service.Function;

/**
 * An inlined call of a function.
 */
public class FunctionInlineTransformImpl implements FunctionInlineTransform
{
    private final String text;
    private final String[] imports;

    /**
     * @param function the function whose call the text stands for.
     */
    public FunctionInlineTransformImpl(Function function, String text, String[] imports)
    {
        this.text = text;
        // The imports array is stored and returned as given; the function argument is not kept.
        this.imports = imports;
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
