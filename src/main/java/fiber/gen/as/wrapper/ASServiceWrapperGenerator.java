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
public class ASServiceWrapperGenerator implements ServiceGeneratorTask
{
    /**
     * The names the generated wrapper class defines besides one method per function; a service
     * function of one of these names is rejected by the ClientSideValidator.
     */
    public enum Keyword
    {
        commit, serviceControl
    }

    private Model model;
    private Service service;
    private BuildContext buildContext;
    private Map<String, String> packageMap;
    private Map<String, ASGenServiceInfo> managedServicesInfo;

    public ASServiceWrapperGenerator()
    {
        buildContext = new BuildContextImpl();
    }

    public ASServiceWrapperGenerator(Model model, Service service)
    {
        this.model = model;
        this.service = service;
        buildContext = new BuildContextImpl();
    }

    public BuildContext getBuildContext()
    {
        return buildContext;
    }

    public void setBuildContext(BuildContext buildContext)
    {
        this.buildContext = buildContext;
    }

    public void setModel(Model model)
    {
        this.model = model;
    }

    public void setService(Service service)
    {
        this.service = service;
    }

    public Map<String, String> getPackageMap()
    {
        return packageMap;
    }

    /**
     * Sets the packages by entity and service name; without one, it is built from the model.
     */
    public void setPackageMap(Map<String, String> packageMap)
    {
        this.packageMap = packageMap;
    }

    public Map<String, ASGenServiceInfo> getManagedServicesInfo()
    {
        return managedServicesInfo;
    }

    /**
     * Sets the data management information by managing service name; without it, it is built
     * from the model's DataManagement annotations.
     */
    public void setManagedServicesInfo(Map<String, ASGenServiceInfo> managedServicesInfo)
    {
        this.managedServicesInfo = managedServicesInfo;
    }

    public boolean generate(String baseDirName)
    {
        return generate(baseDirName, null);
    }

    /**
     * Writes _Super_&lt;Service&gt;.as and, if absent, &lt;Service&gt;.as in the service's package
     * folder under the base directory. Validation, template and I/O failures are reported and give
     * false.
     */
    public boolean generate(String baseDirName, Set<String> generationOutput)
    {
        if (model == null)
        {
            throw new IllegalStateException("model is not set");
        }
        if (service == null)
        {
            throw new IllegalStateException("service is not set");
        }
        if (!validateModel())
        {
            return false;
        }
        if (packageMap == null)
        {
            packageMap = ASGenerationUtils.buildPackageMap(model);
        }
        if (managedServicesInfo == null)
        {
            buildContext.pushErrorCount();
            Map<String, ASGenServiceInfo> info = ASGenerationUtils.buildManagingServiceInfo(model, buildContext);
            if (buildContext.popErrorCount() != 0)
            {
                return false;
            }
            managedServicesInfo = info;
        }

        ASServiceGenTypeHelper typeHelper = new ASServiceGenTypeHelper(model, buildContext, packageMap, null);
        ASServiceGenerator baseGenerator = newGenerator("wrapper/ASServiceWrapperBase.ftl");
        baseGenerator.addContextVariable("typeHelper", typeHelper);
        baseGenerator.addContextVariable("util", new ASGenerationUtils());
        baseGenerator.addContextVariable("managedServiceInfo", managedServicesInfo.get(service.getName()));
        baseGenerator.addContextVariable("buildContext", buildContext);
        ASServiceGenerator subGenerator = newGenerator("wrapper/ASServiceWrapperSub.ftl");

        String servicePackage = packageMap.get(service.getName());
        String packagePrefix = servicePackage != null
            ? StringUtils.replaceChars(servicePackage, '.', '/') : model.getName();
        File folder = new File(baseDirName + "/" + packagePrefix);
        if (!folder.exists() && !folder.mkdirs())
        {
            buildContext.warn("Unable to create directory {0}", folder.getPath());
        }
        String className = StringUtils.capitalize(service.getName());
        try
        {
            String baseFileName = "_Super_" + className + ".as";
            if (!write(baseGenerator, new File(folder, baseFileName)))
            {
                return false;
            }
            if (generationOutput != null)
            {
                generationOutput.add(packagePrefix + "/" + baseFileName);
            }

            File subFile = new File(folder, className + ".as");
            if (!subFile.exists())
            {
                if (!write(subGenerator, subFile))
                {
                    if (!subFile.delete())
                    {
                        buildContext.warn("Unable to delete failed file {0}", subFile.getPath());
                    }
                    return false;
                }
                if (generationOutput != null)
                {
                    generationOutput.add(packagePrefix + "/" + subFile.getName());
                }
            }
            return true;
        }
        catch (IOException e)
        {
            buildContext.error("An I/O exception occured during service wrapper generation for service \"{0}\".  Error: \"{1}\"",
                service.getName(), e.toString());
            return false;
        }
    }

    private ASServiceGenerator newGenerator(String templateName)
    {
        ASServiceGenerator generator = new ASServiceGenerator(buildContext);
        generator.setTemplateName(templateName);
        generator.setModel(model);
        generator.setService(service);
        generator.addContextVariable("packageMap", packageMap);
        return generator;
    }

    private static boolean write(ASServiceGenerator generator, File file) throws IOException
    {
        Writer writer = new FileWriter(file);
        try
        {
            return generator.generate(writer);
        }
        finally
        {
            writer.close();
        }
    }

    /**
     * Registers the ClientSideValidator, which rejects functions named like a Keyword, and
     * resolves the model if needed; true when that reported no error.
     */
    private boolean validateModel()
    {
        if (model.getAnnotationValidator(ClientSideValidator.ID) == null)
        {
            model.registerAnnotationValidator(new ClientSideValidator());
        }
        buildContext.pushErrorCount();
        if (!model.isResolved())
        {
            model.resolve(buildContext, false);
        }
        return buildContext.popErrorCount() == 0;
    }
}
