/*
 * Type helper for service wrapper generation. It installs an ASServiceGenTypeFormatter that uses
 * this helper as its import manager, so entity references it formats come back through addImport
 * here. That method maps names through the package map and collects them in a sorted set. The
 * format overloads load opaque clarifications into the formatter before formatting. Neither
 * overload resets them; only clearOpaqueClarification does, so callers must clear between
 * unrelated uses.
 */
package fiber.gen.as.wrapper;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.type.Type;
import fiber.core.util.NameUtil;
import fiber.gen.as.ASTypeHelper;
import fiber.gen.as.utils.ASGenerationUtils;

import java.util.Map;
import java.util.TreeSet;

public class ASServiceGenTypeHelper extends ASTypeHelper {

    private final Map<String, String> packageMap;

    /**
     * Constructor
     *
     * @param model The model to supply symbol resolution
     * @param buildContext The build context to report errors/warnings to
     * @param packageMap Map from entities to package names.
     * @param contextEntity The entity passed on to the type formatter, or null
     */
    public ASServiceGenTypeHelper(Model model, BuildContext buildContext, Map<String, String> packageMap, Entity contextEntity) {
        // Assigns the inherited fields directly. The casts in the methods below rely on
        // typeFormatter staying the ASServiceGenTypeFormatter created here.
        this.model = model;
        typeFormatter = new ASServiceGenTypeFormatter(this, model, buildContext, contextEntity);
        imports = new TreeSet<String>();
        this.packageMap = packageMap;
    }

    public String format(Type type, String opaqueClarification) {
        // A null clarification leaves whatever the formatter already holds from earlier calls.
        if (opaqueClarification != null) {
            ((ASServiceGenTypeFormatter)typeFormatter)
                .setCurrentOpaqueClarification(opaqueClarification);
        }
        return super.format(type);
    }

    public String format(Type type,
            Map<String, String> opaqueClarification)
    {
        // The map is keyed by parameter name. When formatting a function type, the formatter looks
        // up each parameter in turn.
        if (opaqueClarification != null) {
            ((ASServiceGenTypeFormatter)typeFormatter)
                .setOpaqueAnnotationGroup(opaqueClarification);
        }
        return super.format(type);
    }

    public void clearOpaqueClarification() {
        ((ASServiceGenTypeFormatter)typeFormatter)
            .clearOpaqueClarification();
    }

    @Override
    public String addImport(String qualifiedName, boolean alwaysReturnQualified) {
        String unqualified = NameUtil.unqualify(qualifiedName);
        String fullyQualifiedName = ASGenerationUtils.formatImport(model, packageMap, qualifiedName);
        String packageName = NameUtil.qualifier(fullyQualifiedName);
        // Names in the home package or with no package are stored short. Example: if formatImport
        // gives `app.data.Order` and homePackage is `app.data`, the set gets `Order`; otherwise it
        // gets `app.data.Order`.
        if (packageName.equals("") || packageName.equals(homePackage)) {
            imports.add(unqualified);
        } else {
            imports.add(fullyQualifiedName);
        }
        // The return value depends only on the flag, not on which form went into the import set.
        return alwaysReturnQualified ? fullyQualifiedName : unqualified;
    }

}
