/*
 * Formats property references so that they point at the model_internal-namespaced backing fields
 * rather than the public properties. A property read on this is written as the prefixed name
 * alone. Any other base is formatted by this same formatter, followed by a dot and the prefixed
 * name.
 */
package fiber.gen.as;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.term.Term;
import fiber.core.api.term.ref.PropertyReference;
import fiber.core.api.term.ref.ThisReference;

/**
 * Term formatter that references properties through their model_internal names.
 */
public class ModelInternalASTermFormatter extends ASTermFormatter {
    public static final String MODEL_INTERNAL_PREFIX =
        "model_internal::internal_";
    //---------------------------------------------------------------------------
    public ModelInternalASTermFormatter(final ASTypeHelper typeHelper,
        final Model model, final BuildContext buildContext) {
        super(typeHelper, model, buildContext);
    }
    //---------------------------------------------------------------------------
    @Override
    public String visitPropertyReference(final PropertyReference term) {
        Term base = term.getBaseTerm();
        
        if (base instanceof ThisReference) {
            // For example, a reference to name on this becomes
            // formatName("model_internal::internal_name").
            return this.formatName(MODEL_INTERNAL_PREFIX + term.getPropertyName());
        }
        
        // The base is formatted recursively with this formatter, so chained references also use
        // prefixed names at each step.
        return term.getBaseTerm().accept(this) + "." + this.formatName(MODEL_INTERNAL_PREFIX + term.getPropertyName());
    }
    //---------------------------------------------------------------------------
}
