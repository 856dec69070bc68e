/*
 * Feeds two faulty model files to a full tool run and checks that the error output names the file
 * and the problem: a malformed document by its line, and an unknown property type by entity and
 * property.
 */
package fiber.core.impl.xml;

import static fiber.gen.tools.TestRuns.write;
import static org.junit.Assert.assertTrue;

import fiber.gen.tools.TestRuns;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs FiberGen on faulty model files.
 */
public class FmlModelLoaderTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void faultyModelFilesFailTheRun() throws IOException
    {
        // The entity element is never closed, so the parser trips on the closing model tag on the
        // third line.
        String malformed = run("malformed.fml", "<model name=\"M\">\n<entity name=\"A\">\n</model>");
        // Passing the whole output as the message shows it when the check fails.
        assertTrue(malformed, malformed.contains("ERROR: " + tmp.getRoot() + "/malformed.fml:3: Malformed"));

        String unknownType = run("type.fml", "<model name=\"M\"><entity name=\"A\">"
            + "<property name=\"x\" type=\"strin\"/></entity></model>");
        assertTrue(unknownType,
            unknownType.contains("ERROR: " + tmp.getRoot() + "/type.fml: A.x: Unknown type \"strin\""));
    }

    private String run(String name, String text) throws IOException
    {
        File file = write(new File(tmp.getRoot(), name), text);
        // A fresh output folder per run keeps the two runs from sharing generated files.
        return TestRuns.run(false, "-o", tmp.newFolder().getPath(), file.getPath());
    }
}
