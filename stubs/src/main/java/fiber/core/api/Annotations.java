// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api;

import java.util.Map;

/**
 * Named groups of named annotation items carried by model elements.
 */
public interface Annotations
{
    /**
     * @return the items of the group by name, or null when the group is absent.
     */
    public Map<String, String> getAnnotationGroup(String group);

    /**
     * @return the item's value, or null when the group or the item is absent.
     */
    public String getAnnotationItem(String group, String item);

    /**
     * Sets an item, creating its group on demand.
     */
    public void setAnnotationItem(String group, String item, String value);
}
