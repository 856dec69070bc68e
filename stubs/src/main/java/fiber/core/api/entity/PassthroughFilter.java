// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.entity;

/**
 * A filter whose query text is passed to the server as it is.
 */
public interface PassthroughFilter extends Filter
{
    /**
     * @return the query, or null when the filter has none.
     */
    public String getQuery();
}
