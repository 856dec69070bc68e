package fiber.tools.annotations;

import static org.junit.Assert.assertEquals;

import fiber.core.api.AnnotationValidator;
import fiber.core.api.Model;
import fiber.core.impl.BuildContextImpl;
import fiber.core.impl.LocationImpl;
import fiber.core.impl.xml.FmlModelLoader;
import fiber.gen.tools.FiberGen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

/**
 * Loads inline model texts located as "test.fml" and captures what resolving or generating them
 * prints to standard error.
 */
class ModelTexts
{
    private static PrintStream saved;
    private static ByteArrayOutputStream captured;

    static Model load(String text)
    {
        return new FmlModelLoader().loadModel(new StringReader(text), new LocationImpl("test.fml"),
            new BuildContextImpl());
    }

    /**
     * Registers the validator and resolves the model, which counts as resolved only without errors.
     * @return what the resolution printed.
     */
    static String resolve(Model model, AnnotationValidator validator)
    {
        model.registerAnnotationValidator(validator);
        BuildContextImpl context = new BuildContextImpl();
        capture();
        try
        {
            assertEquals(model.resolve(context, false), context.getErrorCount() == 0);
        }
        finally
        {
            System.setErr(saved);
        }
        return captured.toString();
    }

    /**
     * Runs FiberGen on the model text written to a file in the folder.
     * @return what the failing run printed.
     */
    static String runAndFail(File folder, String text) throws IOException
    {
        File file = new File(folder, "test.fml");
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        capture();
        try
        {
            assertEquals(false, new FiberGen().run(new String[] {"-o", folder.getPath(), file.getPath()}));
        }
        finally
        {
            System.setErr(saved);
        }
        return captured.toString();
    }

    private static void capture()
    {
        saved = System.err;
        captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
    }
}
