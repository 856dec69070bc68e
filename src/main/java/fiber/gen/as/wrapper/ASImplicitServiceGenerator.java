/*
 * Writes two ActionScript files for one LCDS-backed entity from two templates. The first is a
 * `_Super_<Entity>Service.as` base that is rewritten on every run. The second is a
 * `<Entity>Service.as` subclass that is created only when it does not already exist. setModel must
 * be called before setEntity, because setEntity looks the entity up in the model. generate then
 * checks that both are set, resolves the model, and builds the package map if none was supplied.
 * It configures both class generators with a shared type helper and term formatter, then writes
 * the files under the entity's package directory and records their relative paths.
 */
package fiber.gen.as.wrapper;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.Filter;
import fiber.core.impl.BuildContextImpl;
import fiber.core.util.StringUtils;
import fiber.gen.api.EntityGeneratorTask;
import fiber.gen.as.ASClassGenerator;
import fiber.gen.as.ASTermFormatter;
import fiber.gen.as.ASTypeHelper;
import fiber.gen.as.utils.ASGenerationUtils;
import fiber.tools.annotations.ClientSideValidator;
import fiber.tools.annotations.ServerAnnotationConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.Set;

public class ASImplicitServiceGenerator implements EntityGeneratorTask {
    /**
     * Recreated on each generate call, so no template state carries over between runs.
     */
    private ASClassGenerator wrapperClassGenerator;
    private ASClassGenerator wrapperSubClassGenerator;
    private Model model;
    private Entity entity;
    private BuildContext buildContext;
    /**
     * Entity or `<Entity>__ImplicitService` name to package name. It is built from the model only
     * when nothing was supplied, then kept for later calls.
     */
    private Map<String, String> packageMap;

    public ASImplicitServiceGenerator() {
        buildContext = new BuildContextImpl();
    }

    /**
     * Rejects an entity that the model does not know by name. Only setEntity also checks the LCDS
     * server-type annotation.
     */
    public ASImplicitServiceGenerator(Model model, Entity entity) {
        this.model = model;
        this.entity = entity;
        buildContext = new BuildContextImpl();

        if (model.getEntity(entity.getName()) == null) {
            throw new IllegalArgumentException("model does not contain entity");
        }
    }

    public void setBuildContext(BuildContext buildContext) {
        this.buildContext = buildContext;
    }

    public BuildContext getBuildContext() {
        return buildContext;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    /**
     * Needs the model already set. Otherwise model.getEntity fails before any check runs.
     */
    public void setEntity(Entity entity) {
        if (model.getEntity(entity.getName()) == null) {
            throw new IllegalArgumentException("model does not contain entity");
        }

        String serverType = entity.getAnnotationItem(
                ServerAnnotationConstants.ANNOT_SERVER_PROPS, ServerAnnotationConstants.ANNOT_SERVER_TYPE);
        if (serverType != null && serverType.equals(ServerAnnotationConstants.ANNOT_SERVER_LCDS)) {
            this.entity = entity;
        } else {
            throw new IllegalArgumentException("only an LCDS backed entity may" +
                " be the source for an implicit service");
        }
    }

    public boolean generate(String path, Set<String> generationOutput) {
        if (model == null) {
            throw new IllegalStateException("model is not set");
        }
        if (entity == null) {
            throw new IllegalStateException("entity is not set");
        }

        // A model that reports resolution errors stops generation with false, before any file or
        // directory is touched.
        if (!validateModel()) {
            return false;
        }

        wrapperClassGenerator = new ASClassGenerator();
        wrapperSubClassGenerator = new ASClassGenerator(buildContext);

        if (packageMap == null) {
            packageMap = ASGenerationUtils.buildPackageMap(model);
        }

        // Passing null as the context entity means the formatter fully qualifies entity references
        // only when the model's fully-qualify annotation is "true".
        ASTypeHelper typeHelper = new ASServiceGenTypeHelper(model, buildContext,
                packageMap, null);
        ASTermFormatter termFormatter = new ASTermFormatter(typeHelper, model, buildContext);

        // Generate Super class
        wrapperClassGenerator.setTemplateName("wrapper/ASServiceWrapperImplicitBase.ftl");
        wrapperClassGenerator.setModel(model);
        wrapperClassGenerator.setEntity(entity);
        wrapperClassGenerator.addContextVariable("typeHelper", typeHelper);
        wrapperClassGenerator.addContextVariable("termFormatter", termFormatter);
        wrapperClassGenerator.addContextVariable("packageMap", packageMap);
        wrapperClassGenerator.addContextVariable("util",
                new ASGenerationUtils());
        // Passes the raw annotation value through, which may be null when the entity lacks it.
        wrapperClassGenerator.addContextVariable("customDestinationFlag",
                entity.getAnnotationItem(ServerAnnotationConstants.ANNOT_SERVER_PROPS,
                ServerAnnotationConstants.ANNOT_CUSTOM_DESTINATION_FLAG));
        wrapperClassGenerator.addContextVariable("declaredFilterKind", Filter.Kind.DECLARED);
        wrapperClassGenerator.addContextVariable("clientValidator",
                model.getAnnotationValidator(
                    ClientSideValidator.ID));

        // Generate sub class
        wrapperSubClassGenerator.setTemplateName("wrapper/ASServiceWrapperImplicitSub.ftl");
        wrapperSubClassGenerator.setModel(model);
        wrapperSubClassGenerator.setEntity(entity);
        wrapperSubClassGenerator.addContextVariable("typeHelper", typeHelper);
        wrapperSubClassGenerator.addContextVariable("termFormatter", termFormatter);
        wrapperSubClassGenerator.addContextVariable("packageMap", packageMap);
        try {
            path = path + "/";

            // check for entity-specific package before falling back to default
            String packagePrefix;
            // A service-specific entry wins over the entity's own entry. Example: for entity Order
            // with `Order__ImplicitService` mapped to `app.svc`, the files go under
            // `<path>/app/svc`. With neither key present, the model name becomes the directory.
            String entitySpecificPackage =
                packageMap.get(entity.getName() + "__ImplicitService");
            if (entitySpecificPackage == null) {
                entitySpecificPackage = packageMap.get(entity.getName());
            }
            if (entitySpecificPackage != null) {
                packagePrefix = StringUtils.replaceChars(
                        entitySpecificPackage, '.', '/');
            } else {
                packagePrefix = model.getName();
            }
            path = path + packagePrefix;

            File outputPath = new File(path);
            // A failed mkdirs only warns. The FileWriter below then throws an IOException, which
            // ends in the catch block and returns false.
            if (!outputPath.exists()) {
                if (!outputPath.mkdirs()) {
                    buildContext.warn("Unable to create directory {0}", new Object[]{outputPath.getPath()});
                }
            }

            String baseClassName = "_Super_" + entity.getName() + "Service.as";
            // Overwrites any existing base file. The writer is closed in finally even when the
            // template fails, and the path is recorded only on success.
            Writer baseWriter = new FileWriter(new File(path, baseClassName));
            try {
                if (!wrapperClassGenerator.generate(baseWriter)) {
                    return false;
                }
            } finally {
                baseWriter.close();
            }
            if (generationOutput != null) {
                generationOutput.add(packagePrefix + "/" + baseClassName);
            }

            String subClassName = entity.getName() + "Service.as";
            File subClassFile = new File(path, subClassName);
            // An existing subclass file is left untouched and is not added to generationOutput.
            // This keeps any hand edits made to that file.
            if (!subClassFile.exists()) {
                Writer subWriter = new FileWriter(subClassFile);
                try {
                    boolean success = wrapperSubClassGenerator.generate(subWriter);
                    if (!success) {
                        // A partial subclass is closed and removed so the next run regenerates it
                        // instead of skipping it as existing.
                        subWriter.close();
                        if (!subClassFile.delete()) {
                            buildContext.warn("Unable to delete failed file {0}",
                                    new Object[]{subClassFile.getPath()});
                        }
                        return false;
                    }
                } finally {
                    // Runs after the early close on failure as well. Closing an already closed
                    // FileWriter has no effect.
                    subWriter.close();
                }

                if (generationOutput != null) {
                    generationOutput.add(packagePrefix + "/" + subClassName);
                }
            }

            return true;
        } catch (IOException e) {
            buildContext.error("An I/O exception occured during implicit service generation for entity \"{0}\".  Error: \"{1}\"",
                    new Object[]{entity.getName(), e.toString()});
            return false;
        }
    }


    public Map<String, String> getPackageMap() {
        return packageMap;
    }

    public void setPackageMap(Map<String, String> packageMap) {
        this.packageMap = packageMap;
    }

    /**
     * Returns true only when the error count popped after resolution is zero. An already resolved
     * model is not resolved again, so it passes unless errors were counted in between.
     */
    private boolean validateModel() {
        if (model.getAnnotationValidator(
                ClientSideValidator.ID) == null)
        {
            // Registered before resolve, so the client-side validator is in place while the model
            // resolves.
            model.registerAnnotationValidator(new ClientSideValidator());
        }

        buildContext.pushErrorCount();
        if (!model.isResolved()) {
            model.resolve(buildContext, false);
        }
        return buildContext.popErrorCount() == 0;
    }

	/**
	 * Same as the two-argument form, but records no output paths.
	 */
	public boolean generate(String path) {
	    return generate(path, null);
    }
}
