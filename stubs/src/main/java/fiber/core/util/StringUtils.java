// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.util;

import java.util.Iterator;

/**
 * String helpers.
 */
public class StringUtils
{
    /**
     * @return the text with its first character upper-cased.
     */
    public static String capitalize(String text)
    {
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * @return the text with its first character lower-cased.
     */
    public static String uncapitalize(String text)
    {
        return text.isEmpty() ? text : Character.toLowerCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * @return the elements' texts with the separator between them.
     */
    public static String join(Iterator<?> iterator, String separator)
    {
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext())
        {
            sb.append(iterator.next());
            if (iterator.hasNext())
            {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * @return the text with every occurrence of one character replaced by another.
     */
    public static String replaceChars(String text, char from, char to)
    {
        return text.replace(from, to);
    }
}
