package fiber.gen.as.wrapper;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.type.FunctionType;
import fiber.core.api.type.MethodType;
import fiber.core.impl.type.base.OpaqueTypeImpl;
import fiber.core.util.StringUtils;
import fiber.gen.api.ImportManager;
import fiber.gen.as.ASTypeFormatter;
import fiber.gen.as.utils.ASGenerationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Formats service signatures, switching opaque parameters to DocumentReference or XML by a
 * per-parameter clarification.
 */
public class ASServiceGenTypeFormatter extends ASTypeFormatter {

    /**
     * Clarification for an opaque parameter indicating that the
     * parameter should be formatted as a DocumentReference.
     */
    public static final String OPAQUE_CLARIFIER_LCDOC = "LCES-Document";

    /**
     * Clarification for an opaque parameter indicating that the
     * parameter should be formatted as XML.
     */
    public static final String OPAQUE_CLARIFIER_XML = "XML";

    private Map<String, String> opaqueAnnotationGroup;
    private String currentOpaqueClarification;
    private final Entity contextEntity;
    private final boolean alwaysFullyQualify;

    /**
     * Create a new type formatter
     *
     * @param importManager the object to use to manage imports for qualified
     * types
     * @param model The model to supply symbol resolution
     * @param buildContext The build context to report errors/warnings to
     * @param contextEntity The entity whose property names force fully
     * qualified entity references, or null
     */
    public ASServiceGenTypeFormatter(ImportManager importManager, Model model,
            BuildContext buildContext, Entity contextEntity)
    {
        super(importManager, model, buildContext);
        this.contextEntity = contextEntity;

        // Only the exact string "true" enables this; any other value or absence leaves
        // qualification per-entity.
        if ("true".equals(model.getAnnotationItem(ASGenerationUtils.ANNOT_GROUP_AS_GEN, ASGenerationUtils.AS_GEN_ANNOT_FULLYQUALIFY))) {
            alwaysFullyQualify = true;
        } else {
            alwaysFullyQualify = false;
        }
    }

    @Override
    public Object visitFunctionType(FunctionType functionType) {
        int numOfParams = functionType.getParameterTypes().size();
        List<String> paramTypeNames = new ArrayList<String>(numOfParams);
        for (int i = 0; i < numOfParams; i++) {
            // A group replaces the current clarification for every parameter, setting it to null
            // for unnamed ones; without a group the single clarification applies to all
            // parameters.
            if (opaqueAnnotationGroup != null) {
                currentOpaqueClarification = opaqueAnnotationGroup
                    .get(functionType.getParameterName(i));
            }
            // Produces name:Type, e.g. (id:int, doc:XML); method types below use spaced " : ".
            paramTypeNames.add(functionType.getParameterName(i) + ":" +
                functionType.getParameterType(i).accept(this));
        }

        StringBuffer sb = new StringBuffer();
        sb.append('(').append(StringUtils.join(paramTypeNames.iterator(), ", ")).append(')');
        return sb.toString();
    }

    @Override
    public Object visitMethodType(MethodType methodType) {
        int numOfParams = methodType.getParameterTypes().size();
        List<String> paramTypeNames = new ArrayList<String>(numOfParams);
        for (int i = 0; i < numOfParams; i++) {
            paramTypeNames.add(methodType.getParameterName(i) + " : " + methodType.getParameterType(i).accept(this));
        }

        StringBuffer sb = new StringBuffer();
        sb.append('(').append(StringUtils.join(paramTypeNames.iterator(), ", ")).append(')');
        return sb.toString();
    }

    @Override
    public Object visitOpaqueType(OpaqueTypeImpl opaqueType) {
        if (currentOpaqueClarification == null) {
            return super.visitOpaqueType(opaqueType);
        } else if (OPAQUE_CLARIFIER_LCDOC.equals(currentOpaqueClarification)) {
            return importManager.addImport("mx.rpc.livecycle.DocumentReference", false);
        } else if (OPAQUE_CLARIFIER_XML.equals(currentOpaqueClarification)) {
            return "XML";
        } else {
            return super.visitOpaqueType(opaqueType);
        }
    }

    /**
     * Set group of opaque clarifications to use for formatting
     */
    void setOpaqueAnnotationGroup(Map<String, String> opaqueAnnotationGroup) {
        this.opaqueAnnotationGroup = opaqueAnnotationGroup;
    }

    /**
     * Set current opaque clarification to use for formatting
     */
    void setCurrentOpaqueClarification(String currentOpaqueClarification) {
        this.currentOpaqueClarification = currentOpaqueClarification;
    }

    /**
     * Clear any set opaque annotation definitions
     */
    void clearOpaqueClarification() {
        opaqueAnnotationGroup = null;
        currentOpaqueClarification = null;
    }

    @Override
    public Object visitEntity(Entity entity) {
        // Qualifies an entity whose name matches a property of the context entity, so the
        // reference is not confused with that property.
        boolean fullyQualify = alwaysFullyQualify || (contextEntity != null &&
            contextEntity.getProperty(entity.getName()) != null);
        return importManager.addImport(entity.getExpression(), fullyQualify);
    }
}
