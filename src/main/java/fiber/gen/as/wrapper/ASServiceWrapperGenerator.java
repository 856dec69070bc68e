package fiber.gen.as.wrapper;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.service.Service;
import fiber.core.impl.BuildContextImpl;
import fiber.core.util.StringUtils;
import fiber.gen.api.ServiceGeneratorTask;
import fiber.gen.as.ASServiceGenerator;
import fiber.gen.as.utils.ASGenerationUtils;
import fiber.tools.annotations.ClientSideValidator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.Set;

/**
 * Writes the ActionScript wrapper of a service: a base class that is always regenerated and,
 * only when absent, a subclass for hand-written code.
 */
public class ASServiceWrapperGenerator implements ServiceGeneratorTask {
    /**
     * The function names a service may not use for wrapper generation; the ClientSideValidator
     * rejects a function of one of these names.
     */
    public enum Keyword {
        commit, serviceControl
    }

    private Model model;
    private Service service;
    private BuildContext buildContext;
    private Map<String, String> packageMap;
    private Map<String, ASGenServiceInfo> managedServicesInfo;

    /**
     * Starts with a private build context; the generators made in generate report into whichever
     * context is set when generate runs.
     */
    public ASServiceWrapperGenerator() {
        buildContext = new BuildContextImpl();
    }

    public ASServiceWrapperGenerator(Model model, Service service) {
        this.model = model;
        this.service = service;
        buildContext = new BuildContextImpl();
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

    public void setService(Service service) {
        this.service = service;
    }

    /**
     * Sets the packages by entity and service name; without one, it is built from the model.
     */
    public void setPackageMap(Map<String, String> packageMap) {
        this.packageMap = packageMap;
    }

    /**
     * Sets the data management information by managing service name; without it, it is built
     * from the model's DataManagement annotations.
     */
    public void setManagedServicesInfo(Map<String, ASGenServiceInfo> managedServicesInfo) {
        this.managedServicesInfo = managedServicesInfo;
    }

    public boolean generate(String path) {
        return generate(path, null);
    }

    /**
     * Writes _Super_&lt;Service&gt;.as and, if absent, &lt;Service&gt;.as in the service's package
     * folder under the path. Returns false on validation, template or I/O failure; throws only
     * when model or service is unset.
     */
    public boolean generate(String path, Set<String> generationOutput) {
        if (model == null) {
            throw new IllegalStateException("model is not set");
        }
        if (service == null) {
            throw new IllegalStateException("service is not set");
        }
        // Validation comes first, so a function named like a Keyword stops the run before the maps
        // are built or any file is written.
        if (!validateModel()) {
            return false;
        }
        if (packageMap == null) {
            packageMap = ASGenerationUtils.buildPackageMap(model);
        }
        if (managedServicesInfo == null) {
            // Only errors reported while the info is built fail the run; errors already in the
            // context do not count.
            buildContext.pushErrorCount();
            Map<String, ASGenServiceInfo> info = ASGenerationUtils.buildManagingServiceInfo(model, buildContext);
            if (buildContext.popErrorCount() != 0) {
                return false;
            }
            // Kept only on success, so after a failure the field stays null and the next call
            // builds it again.
            managedServicesInfo = info;
        }

        // Each generator holds its own template and data model; the sub class template sees only
        // packageMap, model and service.
        ASServiceGenerator wrapperClassGenerator = new ASServiceGenerator(buildContext);
        ASServiceGenerator wrapperSubClassGenerator = new ASServiceGenerator(buildContext);

        // Generate Super class
        wrapperClassGenerator.setTemplateName("wrapper/ASServiceWrapperBase.ftl");
        wrapperClassGenerator.setModel(model);
        wrapperClassGenerator.setService(service);
        wrapperClassGenerator.addContextVariable("typeHelper",
                new ASServiceGenTypeHelper(model, buildContext, packageMap, null));
        wrapperClassGenerator.addContextVariable("packageMap", packageMap);
        wrapperClassGenerator.addContextVariable("util", new ASGenerationUtils());
        wrapperClassGenerator.addContextVariable("managedServiceInfo",
                managedServicesInfo.get(service.getName()));
        wrapperClassGenerator.addContextVariable("buildContext", buildContext);

        // Generate sub class
        wrapperSubClassGenerator.setTemplateName("wrapper/ASServiceWrapperSub.ftl");
        wrapperSubClassGenerator.setModel(model);
        wrapperSubClassGenerator.setService(service);
        wrapperSubClassGenerator.addContextVariable("packageMap", packageMap);
        try {
            // A service missing from the package map goes under a folder named after the model,
            // e.g. model M gives path/M; package com.example.orders gives path/com/example/orders.
            String servicePackage = packageMap.get(service.getName());
            String packagePrefix = servicePackage != null
                    ? StringUtils.replaceChars(servicePackage, '.', '/') : model.getName();
            path = path + "/" + packagePrefix;

            File outputPath = new File(path);
            // A failed mkdirs is only a warning; the FileWriter below then fails and is reported
            // as an I/O error.
            if (!outputPath.exists()) {
                if (!outputPath.mkdirs()) {
                    buildContext.warn("Unable to create directory {0}", new Object[]{outputPath.getPath()});
                }
            }

            String className = StringUtils.capitalize(service.getName());
            String baseClassName = "_Super_" + className + ".as";
            // The base class is rewritten on every run, so edits made to it are lost.
            Writer baseWriter = new FileWriter(new File(path, baseClassName));
            try {
                if (!wrapperClassGenerator.generate(baseWriter)) {
                    return false;
                }
            } finally {
                baseWriter.close();
            }
            // Entries are relative to the given path with '/' separators, e.g.
            // "com/example/orders/_Super_Rates.as".
            if (generationOutput != null) {
                generationOutput.add(packagePrefix + "/" + baseClassName);
            }

            String subClassName = className + ".as";
            File subClassFile = new File(path, subClassName);
            // The sub class is written only when absent, so hand-written code in it survives later
            // runs.
            if (!subClassFile.exists()) {
                Writer subWriter = new FileWriter(subClassFile);
                try {
                    if (!wrapperSubClassGenerator.generate(subWriter)) {
                        // The writer is closed before the delete, which some platforms refuse on
                        // an open file; removing the broken file lets the next run generate the
                        // sub class again.
                        subWriter.close();
                        if (!subClassFile.delete()) {
                            buildContext.warn("Unable to delete failed file {0}",
                                    new Object[]{subClassFile.getPath()});
                        }
                        return false;
                    }
                } finally {
                    subWriter.close();
                }

                if (generationOutput != null) {
                    generationOutput.add(packagePrefix + "/" + subClassName);
                }
            }

            return true;
        } catch (IOException e) {
            buildContext.error("An I/O exception occured during service wrapper generation for service \"{0}\".  Error: \"{1}\"",
                    new Object[]{service.getName(), e.toString()});
            return false;
        }
    }

    /**
     * Registers the ClientSideValidator, which rejects functions named like a Keyword, and
     * resolves the model if needed; true when that reported no error.
     */
    private boolean validateModel() {
        // Registered once per model, so repeated calls do not add the validator again.
        if (model.getAnnotationValidator(ClientSideValidator.ID) == null) {
            model.registerAnnotationValidator(new ClientSideValidator());
        }
        buildContext.pushErrorCount();
        if (!model.isResolved()) {
            model.resolve(buildContext, false);
        }
        // Only errors reported after the push count, including those from resolution.
        return buildContext.popErrorCount() == 0;
    }
}
