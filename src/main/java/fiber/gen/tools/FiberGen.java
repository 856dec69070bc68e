/*
 * Command-line tool that parses its arguments, picks and instantiates a generator class, loads an
 * FML model from a file, and hands the model to the generator in a way that depends on which
 * generator interface it implements. run chains processArgs, getGenerator, loadModel and
 * generateCode, and stops at the first stage that fails. Every option and the resolved generator
 * class live in instance fields, so processArgs must run before the other stages read them. Plain
 * entity and service generators get one writer per item from getOutputFile, while task generators
 * get the output directory and a set to record the files they create.
 */
package fiber.gen.tools;

import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.service.Service;
import fiber.core.impl.BuildContextImpl;
import fiber.core.impl.FmlModelPersistenceFactory;
import fiber.core.impl.LocationImpl;
import fiber.core.impl.xml.FmlModelLoader;
import fiber.gen.api.EntityGenerator;
import fiber.gen.api.EntityGeneratorTask;
import fiber.gen.api.ModelGenerator;
import fiber.gen.api.ModelGeneratorTask;
import fiber.gen.api.ServiceGenerator;
import fiber.gen.api.ServiceGeneratorTask;
import fiber.gen.as.ASGenerator;
import fiber.gen.as.vo.ASValueObjectGenerator;
import fiber.gen.as.wrapper.ASServiceWrapperGenerator;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Generates code from a Fiber model using a generator
 * specified on the command line.
 */
public class FiberGen
{
    /**
     * Exits with status 0 when run reports success and 1 otherwise, so a calling script can test
     * the exit code.
     */
    public static void main (String[] args)
    {
        FiberGen fb = new FiberGen ();
        boolean ok = fb.run (args);
        System.exit(ok ? 0 : 1);
    }

    /**
     * Each stage prints its own message before returning false or null, so run only has to stop at
     * the first failure; getGenerator and generateCode depend on fields that processArgs fills in,
     * which fixes this order.
     */
    public boolean run (String[] args)
    {
        if (!processArgs (args))
            return false;

        Object generator = getGenerator();
        if (generator == null)
            return false;

        Model model = loadModel (_modelFile);
        if (model == null)
            return false;

        return generateCode (model, generator);
    }

    /**
     * Processes the command line arguments and populates the instance fields with the results.
     * Returns <code>true</code> if successful, or <code>false</code> otherwise.
     */
    private boolean processArgs (String[] args)
    {
        // Switches that take a value consume the next argument with ++i; a trailing "-c", "-e",
        // "-o" or "-s" with nothing after it prints the usage.
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (i == args.length - 1 && ("-c".equals(arg) || "-e".equals(arg) || "-o".equals(arg) || "-s".equals(arg))) {
                printUsage("missing value for switch: " + arg);
                return false;
            }
            if ("-c".equals(arg)) {
                _genClassName = args[++i];
            } else if ("-e".equals(arg)) {
                // Repeated -e switches accumulate in order; the list stays null when -e never
                // appears, and later code reads that null as meaning every entity in the model.
                if (_entityNames == null)
                    _entityNames = new ArrayList<String>();
                _entityNames.add(args[++i]);
            } else if ("-o".equals(arg)) {
                _outputDir = args[++i];
            } else if ("-s".equals(arg)) {
                // Collects -s values the same way as -e, so null again means no -s switch was
                // given at all.
                if (_serviceNames == null)
                    _serviceNames = new ArrayList<String>();
                _serviceNames.add(args[++i]);
            } else if ("-v".equals(arg)) {
                _verbose = true;
            } else {
                // If several non-switch arguments are given, the last one wins as the model file.
                if (arg.startsWith("-")) {
                    printUsage("unknown switch: " + arg);
                    return false;
                }
                // For example, the arguments -e Order -e Item model.fml give entity names [Order,
                // Item] and model file model.fml, and with no -o the output directory falls back
                // to "." below.
                _modelFile = arg;
            }
        }

        if (_modelFile == null) {
            printUsage("missing Fiber model file");
            return false;
        }

        if (_outputDir == null) {
            System.out.println ("Warning: Using current directory as output directory");
            _outputDir = ".";
        }

        return true;
    }

    /**
     * Determines the exact class of generator to use based on the command line arguments.
     */
    private Object getGenerator ()
    {
        // Without -c, -s wins over -e because its class is assigned second; with neither switch,
        // the field keeps its initial ASGenerator default.
        if (_genClassName == null) {
            // If no generator specified on command line, then use a default
            // based on the type of objects we are generating code for.
            if (_entityNames != null)
                _genClass = ASValueObjectGenerator.class;
            if (_serviceNames != null)
                _genClass = ASServiceWrapperGenerator.class;
        } else {
            try {
                // Class.forName resolves the name through this class's loader, so the generator
                // must be on the tool's classpath.
                _genClass = Class.forName(_genClassName);
            } catch (ClassNotFoundException e) {
                error ("Unable to load generator class " + _genClassName);
                return null;
            }
            // Verify that this class implements at least one of the generator
            // interfaces we know about.
            if (!ModelGenerator.class.isAssignableFrom(_genClass) &&
                !ModelGeneratorTask.class.isAssignableFrom(_genClass))
            {
                error ("Generator class " + _genClassName + " does not implement " +
                    "a Generator or GeneratorTask interface."
                );
                return null;
            }
        }

        Object gen;
        try {
            // The instance is built through the public no-argument constructor, and any exception
            // from it becomes a null generator with an error. Default classes picked without -c
            // skip the interface check above.
            gen = _genClass.newInstance();
        } catch (Exception e) {
            error ("Unable to create an instance of " + _genClass.getName() +
                " using no-argument constructor: " + e.toString()
            );
            return null;
        }

        info ("Using " + _genClass.getName() + " as generator class");
        return gen;
    }

    private void printUsage(String message)
    {
        // A null message prints only the usage line.
        if (message != null) {
            System.err.println ("Error: " + message);
        }
        System.err.println(
            "Usage: FiberGen [-v] [-o outputdir] [-e entity ..] [-s service ..] " +
            "[-c generator class] <model file>");
    }

    private Model loadModel (String file)
    {
        FileReader reader = null;

        try {
            // Load the model file
            info ("Loading model from file " + file);
            // Only FileNotFoundException is caught here; any other exception from parsing
            // propagates out of run, and the finally block still closes the reader.
            reader = new FileReader(file);

            // Parse the file and load the model
            FmlModelLoader modelLoader = new FmlModelPersistenceFactory().newModelLoader();
            return modelLoader.loadModel(reader, new LocationImpl(file), new BuildContextImpl());
        } catch (FileNotFoundException e) {
            error ("Unable to find model file " + file + ": " + e.getLocalizedMessage());
            return null;
        } finally {
            try {
                if (reader != null) reader.close ();
            } catch (IOException ieo) {
                // ignore
            }
        }
    }

    private boolean generateCode (Model model, Object generator)
    {
        boolean result = true;
        info ("Generating code to output directory " + _outputDir);

        // Task interfaces are tested before their plain counterparts, and entity before service,
        // so a class that implements several is routed to the first match. A class matching none
        // of them leaves result true and generates nothing.
        if (generator instanceof EntityGeneratorTask) {
            info ("Generator " + generator.getClass().getName() + " implements EntityGeneratorTask");
            result = generateEntitesTask (model, (EntityGeneratorTask)generator);
        } else if (generator instanceof ServiceGeneratorTask) {
            info ("Generator " + generator.getClass().getName() + " implements ServiceGeneratorTask");
            result = generateServicesTask (model, (ServiceGeneratorTask)generator);
        } else if (generator instanceof EntityGenerator) {
            info ("Generator " + generator.getClass().getName() + " implements EntityGenerator");
            result = generateEntites (model, (EntityGenerator)generator);
        } else if (generator instanceof ServiceGenerator) {
            info ("Generator " + generator.getClass().getName() + " implements ServiceGenerator");
            result = generateServices (model, (ServiceGenerator)generator);
        } else if (generator instanceof ModelGenerator) {
            info ("Generator " + generator.getClass().getName() + " implements ModelGenerator");
            result = generateModel (model, (ModelGenerator)generator);
        } else if (generator instanceof ModelGeneratorTask) {
            info ("Generator " + generator.getClass().getName() + " implements ModelGeneratorTask");
            result = generateModelTask (model, (ModelGeneratorTask)generator);
        }

        info ("Generation returned " + (result ? "SUCCESS" : "FAILURE"));
        return result;

    }

    private boolean generateModel (Model model, ModelGenerator generator)
    {
        // A model-wide generator writes one output for the whole model, so any -e or -s is
        // rejected before the generator is configured.
        if (_entityNames != null || _serviceNames != null) {
            error ("Generator provided (" + _genClass.getName() +
                ") does not support generating individual entities or services");
            return false;
        }

        generator.setModel (model);

        // getOutputFile returns null when creation fails, which fails the run. A close error, such
        // as a flush on a full disk, fails it too.
        FileWriter out = getOutputFile(model.getName());
        if (out == null)
            return false;
        // The file is named after the model in the output directory. The writer is closed after
        // generate returns, and a false from generate is still passed back when the close
        // succeeds.
        boolean result = generator.generate(out);
        try { out.close (); } catch (IOException e) {
            error ("problem creating model file: " + e.toString());
            return false;
        }
        return result;
    }

    private boolean generateModelTask (Model model, ModelGeneratorTask generator)
    {
        if (_entityNames != null || _serviceNames != null) {
            error ("Generator provided (" + _genClass.getName() +
                ") does not support generating individual entities or services");
            return false;
        }

        generator.setModel(model);

        HashSet<String> outputFiles = new HashSet<String>();
        // The generator writes into the output directory itself and adds the paths it creates to
        // outputFiles, which is listed only in verbose mode.
        boolean result = generator.generate(_outputDir, outputFiles);
        if (_verbose) {
            for (String file : outputFiles) {
                info ("Generated file: " + file);
            }
        }
        return result;
    }


    /**
     * Generates Service files.
     */
    private boolean generateServices (Model model, ServiceGenerator generator)
    {
        boolean result = true;

        generator.setModel (model);

        try {

            // A null service list means every service in the model; passing only -e to a service
            // generator is rejected rather than ignored.
            if (_serviceNames == null) {
                if (_entityNames != null) {
                    error ("Generator provided (" + _genClass.getName() + ") does not support Entities");
                    return false;
                }
                Collection<Service> serviceCollection = model.getServices();
                for (Service service : serviceCollection) {
                    info ("Generating code for Service: " + service.getName());
                    generator.setService (service);
                    // Each service gets its own file, named exactly after the service with no
                    // extension; a failed file creation returns false at once and skips the
                    // remaining services.
                    FileWriter out = getOutputFile (service.getName());
                    if (out == null)
                        return false;
                    // The &= keeps generating after one failure while remembering it: results
                    // true, false, true end as false.
                    result &= generator.generate (out);
                    // A close failure throws IOException into the catch below, which returns false
                    // and skips any remaining services.
                    out.close ();
                }
            } else {
                for (String name : _serviceNames) {
                    Service service = model.getService (name);
                    // An unknown name is reported and marks the run as failed, but the remaining
                    // names are still generated.
                    if (service == null) {
                        error ("Unable to locate service '" + name + "' in " + _modelFile);
                        result = false;
                        continue;
                    }

                    info ("Generating code for Service: " + service.getName());
                    generator.setService (service);
                    FileWriter out = getOutputFile (service.getName());
                    if (out == null)
                        return false;
                    result &= generator.generate (out);
                    out.close ();
                }
            }

            return result;

        } catch (IOException e) {
            error ("problem creating service files: " + e.toString());
            return false;
        }
    }

    /**
     * Generates Service files.
     */
    private boolean generateServicesTask (Model model, ServiceGeneratorTask generator)
    {
        boolean result = true;
        // The set is created once and shared by every generate call in the loop, so each verbose
        // listing shows all files recorded so far, not just those of the current service.
        HashSet<String> outputFiles = new HashSet<String>();

        generator.setModel (model);

        if (_serviceNames == null) {
            if (_entityNames != null) {
                error ("Generator provided (" + _genClass.getName() + ") does not support Entities");
                return false;
            }
            Collection<Service> serviceCollection = model.getServices();
            for (Service service : serviceCollection) {
                info ("Generating code for Service: " + service.getName());
                generator.setService(service);
                result &= generator.generate (_outputDir, outputFiles);
                showOutputFiles (outputFiles);
            }
        } else {
            for (String name : _serviceNames) {
                Service service = model.getService (name);
                if (service == null) {
                    error ("Unable to locate service '" + name + "' in " + _modelFile);
                    result = false;
                    continue;
                }
                info ("Generating service code for Entity: " + service.getName());
                generator.setService(service);
                result &= generator.generate (_outputDir, outputFiles);
                showOutputFiles (outputFiles);

            }
        }

        return result;
    }

    /**
     * Generates Entity files.
     */
    private boolean generateEntitesTask (Model model, EntityGeneratorTask generator)
    {
        boolean result = true;
        HashSet<String> outputFiles = new HashSet<String>();

        generator.setModel (model);

        // Follows the same rules as the service paths: a null entity list means all entities, and
        // passing only -s is rejected.
        if (_entityNames == null) {
            if (_serviceNames != null) {
                error ("Generator provided (" + _genClass.getName() + ") does not support Entities");
                return false;
            }
            Collection<Entity> entityCollection = model.getEntities();
            for (Entity entity : entityCollection) {
                info ("Generating code for Entity: " + entity.getName());
                generator.setEntity(entity);
                result &= generator.generate (_outputDir, outputFiles);
                showOutputFiles(outputFiles);
            }
        } else {
            // Named entities are looked up one by one; a missing one sets result to false and the
            // loop moves on.
            for (String name : _entityNames) {
                Entity entity = model.getEntity (name);
                if (entity == null) {
                    error ("Unable to locate entity '" + name + "' in " + _modelFile);
                    result = false;
                    continue;
                }
                info ("Generating code for Entity: " + entity.getName());
                generator.setEntity (entity);
                result &= generator.generate (_outputDir, outputFiles);
                showOutputFiles(outputFiles);
            }
        }

        return result;
    }

    /**
     * Generates Entity files.
     */
    private boolean generateEntites (Model model, EntityGenerator generator)
    {
        boolean result = true;

        generator.setModel (model);

        try {

            if (_entityNames == null) {
                if (_serviceNames != null) {
                    error ("Generator provided (" + _genClass.getName() + ") does not support Entities");
                    return false;
                }
                Collection<Entity> entityCollection = model.getEntities();
                for (Entity entity : entityCollection) {
                    info ("Generating code for Entity: " + entity.getName());
                    // The output file is opened before setEntity, so a creation failure returns
                    // before the generator is handed that entity.
                    FileWriter out = getOutputFile (entity.getName());
                    if (out == null)
                        return false;
                    generator.setEntity(entity);
                    result &= generator.generate (out);
                    out.close ();
                }
            } else {
                for (String name : _entityNames) {
                    Entity entity = model.getEntity (name);
                    if (entity == null) {
                        error ("Unable to locate entity '" + name + "' in " + _modelFile);
                        result = false;
                        continue;
                    }
                    info ("Generating code for Entity: " + entity.getName());
                    FileWriter out = getOutputFile (entity.getName());
                    if (out == null)
                        return false;
                    generator.setEntity(entity);
                    result &= generator.generate (out);
                    // As in generateServices, an IOException from close lands in the catch and
                    // ends generation with false.
                    out.close ();
                }
            }

            return result;

        } catch (IOException e) {
            error ("problem creating entity files:" + e.toString());
            return false;
        }
    }

    /**
     * Returns a <code>FileWriter</code> to use for output. The file name output
     * is equal to the value of <code>name</code>, joined to the current
     * output directory (-o option).
     */
    private FileWriter getOutputFile (String name)
    {
        // The name is appended to the output directory with a forward slash and no extension; for
        // example -o out with entity Order gives out/Order. FileWriter truncates any existing file
        // at that path.
        String path = _outputDir + "/" + name;
        try {
            FileWriter out = new FileWriter(path);
            info ("Creating output file " + path);
            return out;
        } catch (IOException e) {
            error ("Unable to create output file " + path + ": " + e.toString());
        }
        // Callers fail the run on this null.
        return null;
    }

    /**
     * Lists the whole set it receives, so with a set shared across calls the earlier entries
     * appear again.
     */
    private void showOutputFiles(HashSet<String> outputFiles)
    {
        if (_verbose) {
            for (String outputFile : outputFiles) {
                info ("Created output file " + outputFile);
            }
        }
    }

    /**
     * Progress messages appear only with -v, while error always writes to standard error.
     */
    private void info(String message) {
        if (_verbose)
            System.out.println ("INFO: " + message);
    }

    private void error(String message) {
        System.err.println ("ERROR: " + message);
    }

    // variables gathered from command line arguments
    private String _modelFile = null;
    private String _outputDir = null;
    private boolean _verbose = false;
    /**
     * Null rather than empty means no -e was given; the generate methods treat that null as
     * selecting every entity.
     */
    private ArrayList<String> _entityNames = null;
    private ArrayList<String> _serviceNames = null;
    /**
     * Fully qualified class name from -c; when it is null, getGenerator chooses the class from -e
     * and -s instead.
     */
    private String _genClassName = null;

    // generator class, resolved from the command line arguments in getGenerator()
    private Class _genClass = ASGenerator.class;
}
