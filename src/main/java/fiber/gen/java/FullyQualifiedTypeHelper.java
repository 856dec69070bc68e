package fiber.gen.java;

import fiber.core.api.Model;

/**
 * Convenience subclass of {@link JavaTypeHelper} that configures its type formatter
 * to use fully qualified type names.
 * 
 */
public class FullyQualifiedTypeHelper extends JavaTypeHelper
{
    public FullyQualifiedTypeHelper( Model model )
    {
        super( model );
        // Replaces the formatter set by the superclass constructor; anything that captured the
        // earlier formatter during that constructor keeps it.
        typeFormatter = new FullyQualifiedTypeFormatter( this, model );
    }
}
