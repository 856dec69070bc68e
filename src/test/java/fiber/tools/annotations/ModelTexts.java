package fiber.tools.annotations;

import static org.junit.Assert.assertEquals;

import fiber.core.api.AnnotationValidator;
import fiber.core.api.Model;
import fiber.core.impl.BuildContextImpl;
import fiber.core.impl.LocationImpl;
import fiber.core.impl.xml.FmlModelLoader;
import fiber.gen.tools.TestRuns;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

/**
 * Loads inline model texts located as "test.fml" and captures what resolving or generating them
 * prints to standard error.
 */
class ModelTexts
{
    static Model load(String text)
    {
        // Every model is located as "test.fml", so messages carry that prefix.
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
        // A fresh context, so the error count covers only this resolution.
        BuildContextImpl context = new BuildContextImpl();
        String err;
        TestRuns.captureErr();
        try
        {
            // resolve must return true exactly when no error was counted.
            assertEquals(model.resolve(context, false), context.getErrorCount() == 0);
        }
        finally
        {
            // err is taken in finally, so standard error is restored even when the assertion
            // fails.
            err = TestRuns.releaseErr();
        }
        return err;
    }

    /**
     * Runs FiberGen on the model text written to a file in the folder.
     * @return what the failing run printed.
     */
    static String runAndFail(File folder, String text) throws IOException
    {
        // Named test.fml as well, so its messages match those of models built by load.
        File file = TestRuns.write(new File(folder, "test.fml"), text);
        return TestRuns.run(false, "-o", folder.getPath(), file.getPath());
    }
}
