// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.api.entity;

/**
 * A filter whose instances satisfy a boolean criteria expression.
 */
public interface CriteriaFilter extends Filter
{
    public String getCriteriaExpression();
}
