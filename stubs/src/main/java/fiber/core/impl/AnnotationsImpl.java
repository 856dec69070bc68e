// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl;

import fiber.core.api.Annotations;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Annotation groups kept in the order they were set.
 */
public class AnnotationsImpl implements Annotations
{
    private final Map<String, Map<String, String>> groups = new LinkedHashMap<String, Map<String, String>>();

    public Map<String, String> getAnnotationGroup(String group)
    {
        return groups.get(group);
    }

    public String getAnnotationItem(String group, String item)
    {
        Map<String, String> items = groups.get(group);
        return items == null ? null : items.get(item);
    }

    public void setAnnotationItem(String group, String item, String value)
    {
        Map<String, String> items = groups.get(group);
        if (items == null)
        {
            items = new LinkedHashMap<String, String>();
            groups.put(group, items);
        }
        items.put(item, value);
    }
}
