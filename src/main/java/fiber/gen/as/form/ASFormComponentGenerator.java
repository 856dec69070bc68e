package fiber.gen.as.form;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.impl.BuildContextImpl;
import fiber.gen.api.EntityGeneratorTask;
import fiber.gen.as.ASClassGenerator;
import fiber.gen.as.ASTermFormatter;
import fiber.gen.as.utils.ASGenerationUtils;
import fiber.gen.as.wrapper.ASServiceGenTypeHelper;

import freemarker.template.Template;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ASFormComponentGenerator implements EntityGeneratorTask {

	/*------------------------------------------------------------------------
    Class Restricted Variables
    ------------------------------------------------------------------------*/
    protected static final String ASFORMCOMPONENT_ENDING = "Form.mxml";
    protected static final String ICONS_FOLDER = "icons";
    protected static final String SLASH_FORWARD = "/";
    protected static final String MODEL_FORM_TEMPLATE_FILE = "ModelFormTemplate.ftl";
    protected static final String MODEL_FORM_TEMPLATE_DEFAULT_FOLDER = "form";
    protected static final String MODEL_FORM_TEMPLATE_DEFAULT_NAME = MODEL_FORM_TEMPLATE_DEFAULT_FOLDER
            + SLASH_FORWARD + MODEL_FORM_TEMPLATE_FILE;
    /**
     * The icons are loaded by bare name from the class loader root; any icon that is not found is
     * skipped without a warning.
     */
    protected static final Set<String> iconFiles = new HashSet<String>();
    static {
    	iconFiles.add("LC_Form_Add.png");
    	iconFiles.add("LC_Form_Add_Disabled.png");
    	iconFiles.add("LC_Form_Delete.png");
    	iconFiles.add("LC_Form_Delete_Disabled.png");
    	iconFiles.add("LC_Form_Reset.gif");
    	iconFiles.add("LC_Form_Reset_Disabled.gif");
    	iconFiles.add("LC_Form_Save.png");
    	iconFiles.add("LC_Form_Save_Disabled.png");
    }

    /*------------------------------------------------------------------------
    Class Member Variables
    ------------------------------------------------------------------------*/

	private ASClassGenerator formGenerator;
    private Model model;
    private Entity entity;
    private BuildContext buildContext;

    /**
     * This is the package map that is used when generating VOs.
     */
    private Map<String, String> packageMap;

    /*------------------------------------------------------------------------
    Class Constructor & Initialization
    ------------------------------------------------------------------------*/

    /**
     * This will construct a FormComponentGenerator, it is the developers responisibility
     * to call setModel/setEntity in order to generate the file.
     */
    public ASFormComponentGenerator() {
        buildContext = new BuildContextImpl();
    }

    /**
     * This will generate form components for the specific entity, using the specified model.
     *
     * @param entity Entity we will generate a form for
     * @param model Model containing entity described by parameter
     */
    public ASFormComponentGenerator(Model model, Entity entity) {
        this.model = model;
        this.entity = entity;
        buildContext = new BuildContextImpl();


        // Membership is checked only when both are given, so nulls are allowed here and are caught
        // later in generate().
        if (model != null && entity != null) {
            if (model.getEntity(entity.getName()) == null) {
                throw new IllegalArgumentException("model does not contain entity");
            }
        }
    }

    /*------------------------------------------------------------------------
    Class Public Getters/Setters
    ------------------------------------------------------------------------*/

	/**
     * Set the build context to use.
     *
     * @param buildContext The build context to use.
     */
    public void setBuildContext(BuildContext buildContext) {
        this.buildContext = buildContext;
    }

    /**
     * Get the build context used.
     *
     * @return The build context of the generator.
     */
    public BuildContext getBuildContext() {
        return buildContext;
    }

    /**
     * Sets the model that contains the entity we're going to build a form for
     * @param model The Model
     */
    public void setModel(Model model) {
        this.model = model;
    }

    /**
     * Sets the entity that we wish to build a form for.  The entity MUST be a part of the
     * model that was passed into the constructor.
     * @param entity The entity that will describe the form we're trying to create.
     */
    public void setEntity(Entity entity) {
        // Requires the model to be set first, otherwise this throws NullPointerException.
        if (model.getEntity(entity.getName()) == null) {
            throw new IllegalArgumentException("model does not contain entity");
        }

        this.entity = entity;
    }

    /*------------------------------------------------------------------------
    Class Public Methods
    ------------------------------------------------------------------------*/

	/**
     * Generate the form component.
     *
     * @param outputPath The path where the form component will be generated.
     */
    public boolean generate(String outputPath) {
        return generate(outputPath, null, null);
    }

	 /**
     * Generate the form component.
     *
     * @param outputPath The path where the form component will be generated.
     * @param replacementTemplatePath The path of the template that wants to be used to construct
     *                                the form component
     */
    public boolean generate(String outputPath, String replacementTemplatePath) {
    	return generate(outputPath, replacementTemplatePath, null);
    }

    /**
     * Generate the form component.
     *
     * @param outputPath The path where the form component will be generated.
     * @param replacementTemplatePath The path of the template that wants to be used to construct
     *                                the form component
     * @param generationOutput output the names of the files generated
     */
    public boolean generate(String outputPath, String replacementTemplatePath, Set<String> generationOutput) {
        if (model == null || entity == null) {
            throw new IllegalStateException((model == null ? "model" : "entity") + " is not set");
        }

        // Set up the default package map if we don't have a package map set yet.
        if (packageMap == null) {
            // Built once, then reused by later generate calls even if setModel changes the model.
            packageMap = ASGenerationUtils.buildPackageMap(model);
        }

        // Create the type helper.
        ASServiceGenTypeHelper typeHelper = new ASServiceGenTypeHelper(model, buildContext, packageMap, entity);
        ASTermFormatter termFormatter = new ASTermFormatter(typeHelper, model, buildContext);
        // A trailing slash is appended so that the icons folder path below can be built by plain
        // concatenation.
        outputPath = outputPath + SLASH_FORWARD;
        formGenerator = new ASClassGenerator(buildContext);
        // This must run after formGenerator is created, because it configures and may load a
        // template through it.
        setTemplatePathAndName(replacementTemplatePath);
        formGenerator.setModel(model);
        formGenerator.setEntity(entity);
        formGenerator.addContextVariable("typeHelper", typeHelper);
        formGenerator.addContextVariable("termFormatter", termFormatter);
        formGenerator.addContextVariable("packageMap", packageMap);
        formGenerator.addContextVariable("util", new ASGenerationUtils());
        
        try {
        	
        	// First, let's create the output folder
        	File output = new File(outputPath);
        	// A failure here is only a warning; the FileWriter below then throws, and that is
        	// reported as an I/O error.
        	if (!output.exists() && !output.mkdirs()) {
        	    buildContext.warn("Unable to create directory {0}", output.getPath());
        	}
            
            String formFileName = entity.getName() + ASFORMCOMPONENT_ENDING;
        	// An existing form file with the same name is overwritten.
        	Writer baseWriter = new FileWriter(new File(outputPath, formFileName));

            boolean isFormGenerated;
        	try {
                isFormGenerated = formGenerator.generate(baseWriter);
                if (!isFormGenerated) {
                    // The writer is still closed by finally, so a failed generation can leave a
                    // partial or empty file behind.
                    return isFormGenerated;
                }
            } finally {
                baseWriter.close();
            }
            
            if (generationOutput != null) {
                // A double slash is inserted after the trailing slash already appended, giving
                // paths like "out//FooForm.mxml".
                generationOutput.add(outputPath + "//" + formFileName);
            }
            
            File iconsFolder = new File(outputPath + ICONS_FOLDER);
            // Icons are copied only if the folder is missing; an existing folder, even a partial
            // one, is left alone.
            if (iconsFolder.exists()) {
                return isFormGenerated;
            }
            // the icons folder does NOT exist, so copy it over.
            if (! iconsFolder.mkdir()) {
            	buildContext.warn("Unable to create directory {0}", iconsFolder.getPath());
            }
            for (String iconFile : iconFiles) {
            	URL resourceUrl = getClass().getClassLoader().getResource(iconFile);
				if (resourceUrl != null) {
					File f = new File(iconsFolder, iconFile);

					InputStream is = resourceUrl.openStream();
					try {
						FileOutputStream fos = new FileOutputStream(f);
						try {
							// available() is used as the end-of-stream test, which may stop early on
							// streams that report 0 before the end.
							while (is.available() > 0) {
								fos.write(is.read());
							}
						} finally {
							fos.close();
						}
					} finally {
						is.close();
					}
					if (generationOutput != null) {
						generationOutput.add(f.getPath());
					}
				}
			}
		}
        catch (IOException e) {
            // Any I/O error, including a failed icon copy, ends generation with false after it is
            // logged.
            buildContext.error("An I/O exception occured during value object generation for entity \"{0}\".  Error: \"{1}\"",
                    entity.getName(), e.toString());
            return false;
        }

        return true;
    }

	/**
     * Get the package map value.
     * This is the package map associated with the entity.
     *
     * @return The package map that will be used when generating VOs.
     */
    public Map<String, String> getPackageMap() {
        return packageMap;
    }

    /**
     * Set the package map.  Any EntityGenerator may be required to set a
     * package map for a specific object in the containment hierarchy of
     * the model object.  This map indicates which package the entity should
     * be placed in when generated.
     *
     * @param packageMap The package map that will be used when generating VOs.
     */
    public void setPackageMap(Map<String, String> packageMap) {
        this.packageMap = packageMap;
    }

    /**
     * Set the template path and name, falling back to the default template
     * when no template can be loaded from the given path.
     *
     * @param templatePath The folder containing the replacement template, or <code>null</code>.
     */
    protected void setTemplatePathAndName(String templatePath) {
        // Set the default template path.
        if (templatePath == null) {
            formGenerator.setTemplateName(MODEL_FORM_TEMPLATE_DEFAULT_NAME);
        } else {
            formGenerator.setTemplatePath(new File(templatePath));
            formGenerator.setTemplateName(MODEL_FORM_TEMPLATE_FILE);

            // The default template is used if loading from the given folder returns null.
            Template template = formGenerator.loadTemplate();
            if (template == null) {
                // The path is reset to null so that the default name is looked up in the
                // generator's usual location.
                formGenerator.setTemplatePath(null);
                formGenerator.setTemplateName(MODEL_FORM_TEMPLATE_DEFAULT_NAME);
            }
        }

    }

    public boolean generate(String path, Set<String> generationOutput) {
        return generate(path, null, generationOutput);
    }

}
