package fiber.gen.as;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.term.Term;
import fiber.core.api.term.ref.PropertyReference;
import fiber.core.api.term.ref.ThisReference;
import fiber.gen.api.TermFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * ValidationTermFormatterFactory provides a mechanism for creating ValidationTermFormatters for specific properties.
 */
public class ValidationTermFormatterFactory {

    ASTypeHelper typeHelper;
    Model model;
    BuildContext buildContext;
    /**
     * One formatter is cached per property name and reused on later calls; nothing is ever
     * evicted.
     */
    Map<String, ValidationTermFormatter> formatters = new HashMap<String, ValidationTermFormatter>();

    public ValidationTermFormatterFactory(ASTypeHelper typeHelper, Model model, BuildContext buildContext) {
        this.typeHelper = typeHelper;
        this.model = model;
        this.buildContext = buildContext;
    }

    /**
     * Get a TermFormatter for a specific property.  This of a validator used with that property.
     * @param propertyName The name of the property to construct validators for.
     * @return A term formatter that can be used in generating validation output.
     */
    public TermFormatter getFormatter(String propertyName) {
        ValidationTermFormatter formatter = formatters.get(propertyName);
        if (formatter == null) {
            // The cache has no synchronization, so it must be used from one thread only.
            formatter = new ValidationTermFormatter(typeHelper, model, buildContext, propertyName);
            formatters.put(propertyName, formatter);
        }

        return formatter;
    }

    public static class ValidationTermFormatter extends ASTermFormatter {

        private String propertyName;

        public ValidationTermFormatter(ASTypeHelper typeHelper, Model model, BuildContext buildContext,
                                       String propertyName) {
            super(typeHelper, model, buildContext);
            this.propertyName = propertyName;
        }

        /**
         * Add support for the "this" reference.  Properties of "this" that are not the property we're creating the
         * validator for will just be referenced directly by property name, otherwise it will be referenced by "value".
         *
         * @param term The term to format.
         * @return The term's String representation.
         */
        @Override
        public String visitPropertyReference(PropertyReference term) {
            Term base = term.getBaseTerm();

            if (base instanceof ThisReference) {
                // The validated property becomes "value", which is presumably the argument a
                // generated validator receives.
                if (term.getPropertyName().equals(propertyName)) {
                    return "value";
                } else {
                    return formatName(term.getPropertyName());
                }
            }

            // Only direct properties of this are rewritten; for a longer chain like this.a.b only
            // the base is rewritten.
            return term.getBaseTerm().accept(this) + "." + formatName(term.getPropertyName());
        }

    }

}
