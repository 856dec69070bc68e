package fiber.gen.freemarker;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.impl.BuildContextImpl;
import fiber.gen.api.ModelGenerator;

import freemarker.cache.FileTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Renders one FreeMarker template whose data model holds the context variables and the model.
 * Templates are looked up by relative name from the class-path root, or from the folder given to
 * setTemplatePath.
 */
public abstract class AbstractFreemarkerGenerator implements ModelGenerator
{
    /** Shared by every generator so that class-path templates are parsed once. */
    private static final Configuration CLASS_PATH_CONFIGURATION = newConfiguration();

    private BuildContext buildContext;
    private Model model;
    private String templateName;
    private File templatePath;
    /** The configuration for templatePath; null until first needed. */
    private Configuration folderConfiguration;
    private final Map<String, Object> dataModel = new HashMap<String, Object>();

    /**
     * Creates a generator that reports into a private build context.
     */
    protected AbstractFreemarkerGenerator()
    {
        this(new BuildContextImpl());
    }

    /**
     * Creates a generator that reports into the given build context.
     */
    protected AbstractFreemarkerGenerator(BuildContext buildContext)
    {
        this.buildContext = buildContext;
    }

    private static Configuration newConfiguration()
    {
        // Every configuration gets the same settings, so folder templates render like class-path
        // ones.
        Configuration configuration = new Configuration(Configuration.VERSION_2_3_35);
        // Names resolve from the class-path root, so "vo/ASVOBaseClass.ftl" is loaded as
        // "/vo/ASVOBaseClass.ftl".
        configuration.setClassForTemplateLoading(AbstractFreemarkerGenerator.class, "/");
        configuration.setDefaultEncoding("UTF-8");
        // A name is loaded exactly as given, without first trying locale variants such as a _en_US
        // suffix.
        configuration.setLocalizedLookup(false);
        // "computer" prints numbers without grouping or locale, so 1000 renders as 1000 and not
        // 1,000.
        configuration.setNumberFormat("computer");
        // Template errors are thrown to generate, which reports them, instead of being written
        // into the output.
        configuration.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        configuration.setLogTemplateExceptions(false);
        return configuration;
    }

    public BuildContext getBuildContext()
    {
        return buildContext;
    }

    public void setBuildContext(BuildContext buildContext)
    {
        this.buildContext = buildContext;
    }

    /**
     * Sets the template's name, relative to the template location, e.g. "vo/ASVOBaseClass.ftl".
     */
    public void setTemplateName(String templateName)
    {
        this.templateName = templateName;
    }

    /**
     * Sets the folder templates are loaded from; null goes back to the class path.
     */
    public void setTemplatePath(File templatePath)
    {
        this.templatePath = templatePath;
        // Dropped so that the next getTemplate builds a loader for the new folder.
        folderConfiguration = null;
    }

    /**
     * @return the template of the current name and location, or null when it cannot be loaded.
     */
    public Template loadTemplate()
    {
        if (templateName == null)
        {
            return null;
        }
        try
        {
            return getTemplate();
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public void setModel(Model model)
    {
        this.model = model;
        addContextVariable("model", model);
    }

    /**
     * Makes a value visible to the template under the given name; a null value reads as missing.
     */
    public void addContextVariable(String name, Object value)
    {
        dataModel.put(name, value);
    }

    /**
     * Renders the template into the writer, first resolving the model if it is not resolved yet.
     * A missing template, a template error or an I/O error is reported to the build context, as
     * is any error reported while resolving or rendering, and gives false.
     */
    public boolean generate(Writer writer)
    {
        if (templateName == null)
        {
            buildContext.error("No template name is set");
            return false;
        }
        // A failed resolution returns before the count is pushed; resolve reports its own errors.
        if (!model.isResolved() && !model.resolve(buildContext, false))
        {
            return false;
        }
        // Only errors reported from here on count, including any a template reports through the
        // build context, so earlier errors in a shared context do not fail this render.
        buildContext.pushErrorCount();
        try
        {
            getTemplate().process(dataModel, writer);
        }
        catch (TemplateException e)
        {
            buildContext.error("Error in template \"{0}\": {1}", templateName, e.getMessageWithoutStackTop());
        }
        catch (IOException e)
        {
            buildContext.error("Unable to generate from template \"{0}\": {1}", templateName,
                e.getMessage());
        }
        return buildContext.popErrorCount() == 0;
    }

    private Template getTemplate() throws IOException
    {
        if (templatePath == null)
        {
            // The shared configuration caches the parsed template, so each class-path template is
            // parsed once across generators.
            return CLASS_PATH_CONFIGURATION.getTemplate(templateName);
        }
        if (folderConfiguration == null)
        {
            // This loader replaces the class-path one, so a template missing from the folder is
            // not looked up on the class path.
            Configuration configuration = newConfiguration();
            configuration.setTemplateLoader(new FileTemplateLoader(templatePath));
            folderConfiguration = configuration;
        }
        return folderConfiguration.getTemplate(templateName);
    }
}
