// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.util;

/**
 * Helpers for dotted and hyphenated names.
 */
public class NameUtil
{
    /**
     * @return the part after the last dot, e.g. "Foo" for "a.b.Foo".
     */
    public static String unqualify(String qualifiedName)
    {
        return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
    }

    /**
     * @return the part before the last dot, e.g. "a.b" for "a.b.Foo", or "" when there is none.
     */
    public static String qualifier(String qualifiedName)
    {
        int dot = qualifiedName.lastIndexOf('.');
        return dot < 0 ? "" : qualifiedName.substring(0, dot);
    }

    /**
     * @return the name with each hyphen removed and the letter after it upper-cased, e.g.
     *     "firstName" for "first-name".
     */
    public static String hyphensToCamelCase(String name)
    {
        StringBuilder sb = new StringBuilder();
        boolean upper = false;
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if (c == '-')
            {
                upper = true;
            }
            else
            {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }
}
