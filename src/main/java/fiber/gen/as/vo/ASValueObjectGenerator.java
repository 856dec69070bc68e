/*
 * Writes three ActionScript files for one entity: a base class "_Super_<name>.as", a subclass
 * "<name>.as" and an "_<Name>EntityMetadata.as" metadata class. Each comes from its own
 * template-driven ASClassGenerator, and the three generators share one type helper, term formatter
 * and package map. Afterwards it can run a wrapper generator for each service the entity depends
 * on. The model and entity must be set, through the constructor or the setters, before generate
 * runs. generate first resolves the model, and it reports most failures by returning false with
 * messages left in the build context.
 */
package fiber.gen.as.vo;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.service.Service;
import fiber.core.impl.BuildContextImpl;
import fiber.core.util.StringUtils;
import fiber.gen.api.EntityGeneratorTask;
import fiber.gen.as.ASClassGenerator;
import fiber.gen.as.ASTermFormatter;
import fiber.gen.as.ModelInternalASTermFormatter;
import fiber.gen.as.ValidationTermFormatterFactory;
import fiber.gen.as.utils.ASGenerationUtils;
import fiber.gen.as.wrapper.ASServiceGenTypeHelper;
import fiber.gen.as.wrapper.ASServiceWrapperGenerator;
import fiber.tools.annotations.ClientSideValidator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.Set;

/**
 * The main AS generator class for generating AS value objects
 * for entities.
 */
public class ASValueObjectGenerator implements EntityGeneratorTask
{
	public static final String AdobePatentID_B1056="AdobePatentID=\"B1056\"";

	/**
	 * These generators are created again on each generate call, so their settings do not carry
	 * over from one run to the next.
	 */
	private ASClassGenerator baseClassGenerator;
	private ASClassGenerator subClassGenerator;
	private ASClassGenerator modelTypeGenerator;

	private Model model;
	private Entity entity;

	/**
	 * Starts false; while it is false, a subclass file that already exists is left untouched.
	 */
	private boolean overwriteSubClass;
	private boolean generateReferencedServices = true;
	private BuildContext buildContext;
	/**
	 * Maps an entity name to a dotted package name. If no map is set, generate builds one from the
	 * model and keeps it for later calls.
	 */
	private Map<String, String> packageMap;

	public ASValueObjectGenerator()
	{
		overwriteSubClass = false;
		buildContext = new BuildContextImpl();
	}

	/**
	 * The fields are assigned before the check, so a null model fails here with a
	 * NullPointerException. An entity whose name the model does not know is rejected.
	 */
	public ASValueObjectGenerator(final Model model, Entity entity)
	{
		overwriteSubClass = false;
		this.model = model;
		this.entity = entity;
		buildContext = new BuildContextImpl();

		if (model.getEntity(entity.getName()) == null)
			throw new IllegalArgumentException("model does not contain entity");
	}

	public void setBuildContext(BuildContext buildContext)
	{
		this.buildContext = buildContext;
	}

	public BuildContext getBuildContext()
	{
		return buildContext;
	}

	/**
	 * The entity already held is not checked again against the new model.
	 */
	public void setModel(final Model model)
	{
		this.model = model;
	}

	/**
	 * The model must be set first, because the lookup calls it and a null model throws a
	 * NullPointerException.
	 */
	public void setEntity(Entity entity)
	{
		if (model.getEntity(entity.getName()) == null)
			throw new IllegalArgumentException("model does not contain entity");
		this.entity = entity;
	}

	private boolean validateModel()
	{
		// The client-side validator is registered only when the model does not already have one
		// under its ID, so repeated runs do not add it twice.
		if (model.getAnnotationValidator(
			ClientSideValidator.ID) == null)
			model.registerAnnotationValidator(new ClientSideValidator());

		// The push and pop calls bracket the resolve step, and a zero count from the pop is taken
		// as success. When the model is already resolved, nothing runs between them.
		buildContext.pushErrorCount();
		if (!model.isResolved())
			model.resolve(buildContext, false);
		return (buildContext.popErrorCount() == 0);
	}

	public boolean generate(String path, Set<String> generationOutput)
	{
		if (model == null)
			throw new IllegalStateException("model is not set");
		if (entity == null)
			throw new IllegalStateException("entity is not set");

		if (packageMap == null)
			packageMap = ASGenerationUtils.buildPackageMap(model);

		if (!validateModel())
			return false;

		// All three generators share one type helper and one term formatter built for this entity.
		final ASServiceGenTypeHelper typeHelper = new ASServiceGenTypeHelper(
			model, buildContext, packageMap, entity);
		final ASTermFormatter termFormatter = new ASTermFormatter(
			typeHelper, model, buildContext);

		// setup base class generator
		baseClassGenerator = new ASClassGenerator(buildContext);
		baseClassGenerator.setTemplateName("vo/ASVOBaseClass.ftl");
		baseClassGenerator.setModel(model);
		baseClassGenerator.setEntity(entity);
		baseClassGenerator.addContextVariable("typeHelper", typeHelper);
		baseClassGenerator.addContextVariable("termFormatter", termFormatter);
		// Only the base class template receives the internal term formatter, the validation
		// formatter factory and the utilities object.
		baseClassGenerator.addContextVariable("modelInternalTermFormatter",
			new ModelInternalASTermFormatter(typeHelper, model, buildContext));
		baseClassGenerator.addContextVariable("validationTermFormatterFactory",
			new ValidationTermFormatterFactory(typeHelper, model, buildContext));
		baseClassGenerator.addContextVariable("packageMap", packageMap);
		baseClassGenerator.addContextVariable("util", new ASGenerationUtils());

		// setup sub class generator
		subClassGenerator = new ASClassGenerator(buildContext);
		subClassGenerator.setTemplateName("vo/ASVOSubClass.ftl");
		subClassGenerator.setModel(model);
		subClassGenerator.setEntity(entity);
		subClassGenerator.addContextVariable("typeHelper", typeHelper);
		subClassGenerator.addContextVariable("termFormatter", termFormatter);
		subClassGenerator.addContextVariable("packageMap", packageMap);

		// setup model extension metadata generator
		modelTypeGenerator = new ASClassGenerator(buildContext);
		modelTypeGenerator.setTemplateName("vo/ASVOIModelType.ftl");
		modelTypeGenerator.setModel(model);
		modelTypeGenerator.setEntity(entity);
		modelTypeGenerator.addContextVariable("typeHelper", typeHelper);
		modelTypeGenerator.addContextVariable("termFormatter", termFormatter);
		modelTypeGenerator.addContextVariable("util", new ASGenerationUtils());
		modelTypeGenerator.addContextVariable("packageMap", packageMap);

		try {
			// The unmodified root is kept because each service wrapper generator is given the root
			// and works out its own package folder from it.
			String originalPath = path;
			path += "/";
			// add the package name specified in the package map to the path
			String entitySpecificPackage = packageMap.get(entity.getName());
			String packagePrefix;
			
			// For example, package "a.b.vo" with path "out" gives "out/a/b/vo"; with no map entry
			// and a model named "Shop", it gives "out/Shop".
			if (entitySpecificPackage != null)
				packagePrefix = StringUtils.replaceChars(entitySpecificPackage,
					'.', '/');
			else
				packagePrefix = model.getName();

			path += packagePrefix;

			// create the folder for the model if it doesn't exist
			File outputPath = new File(path);
			// A failed mkdirs only logs a warning; the FileWriter that follows then throws an
			// IOException, which is handled at the end of the method.
			if (!outputPath.exists())
				if (!outputPath.mkdirs())
					buildContext.warn("Unable to create directory {0}",
						new Object[] { outputPath.getPath() });

			// write the base class
			String baseClassName = "_Super_" + entity.getName() + ".as";
			// The base class file is always overwritten. If its generation fails, the method
			// returns false and the written file stays where it is.
			final Writer baseWriter = new FileWriter(new File(path, baseClassName));
			try {
				if (!baseClassGenerator.generate(baseWriter))
					return false;
			}
			finally {
				baseWriter.close();
			}
			// Output entries are relative to the root, so they use the package prefix joined with
			// '/'.
			if (generationOutput != null)
				generationOutput.add(packagePrefix + '/' + baseClassName);

			// write the subclass (only if it doesn't already exist or overwriting is enabled)
			String subClassName = entity.getName() + ".as";
			File subClassFile = new File(path, subClassName);
			if (!subClassFile.exists() || overwriteSubClass) {
				final Writer subWriter = new FileWriter(subClassFile);
				try {
					if (!subClassGenerator.generate(subWriter)) {
						// The half-written subclass is closed and deleted so that the next run does
						// not treat it as existing and skip it.
						subWriter.close();
						if (!subClassFile.delete()) {
							buildContext.warn(
								"Unable to delete failed file {0}",
								new Object[] { subClassFile.getPath() });
						}
						return false;
					}
				}
				finally {
					subWriter.close();
				}
				if (generationOutput != null)
					generationOutput.add(packagePrefix + '/' + subClassName);
			}

			// write the entity metadata class
			String modelTypeName =  "_" + StringUtils.capitalize(
				entity.getName()) + "EntityMetadata.as";
			final Writer modelTypeWriter = new FileWriter(new File(path, modelTypeName));
			try {
				if (!modelTypeGenerator.generate(modelTypeWriter))
					return false;
			}
			finally {
				modelTypeWriter.close();
			}
			if (generationOutput != null)
				generationOutput.add(packagePrefix + '/' + modelTypeName);

			// Every wrapper receives the root path, the shared build context and the package map.
			// The first wrapper that fails ends the loop and the method with false, and any files
			// written earlier remain.
			if (generateReferencedServices) {
				for (final Service s : entity.getDependentOnServices()) {
					ASServiceWrapperGenerator wrapperGenerator =
						new ASServiceWrapperGenerator(model, s);
					wrapperGenerator.setBuildContext(buildContext);
					wrapperGenerator.setPackageMap(packageMap);
					if (!wrapperGenerator.generate(originalPath, generationOutput))
						return false;
				}
			}

			return true;
		}
		catch (IOException e) {
			buildContext.error(
				"An I/O exception occured during value object " +
					"generation for entity \"{0}\".  Error: \"{1}\"",
						new Object[] { entity.getName(), e.toString() });
			return false;
		}
	}

	public Map<String, String> getPackageMap()
	{
		return packageMap;
	}

	public void setPackageMap(Map<String, String> packageMap)
	{
		this.packageMap = packageMap;
	}

	public boolean isGenerateReferencedServices()
	{
		return generateReferencedServices;
	}

	public void setGenerateReferencedServices(boolean generateReferencedServices)
	{
		this.generateReferencedServices = generateReferencedServices;
	}

	/**
	 * Same as the two-argument form, but it does not record the generated file names.
	 */
	public boolean generate(String path) {
		return generate(path, null);
	}
}
