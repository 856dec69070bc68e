package fiber.gen.common;

/**
 * The text that replaces a function call when it is inlined, and the imports that text needs.
 */
public interface FunctionInlineTransform
{
    /**
     * @return the fully qualified names the text refers to.
     */
    public String[] getImports();

    public String getText();
}
