/*
 * Generates the Customer form of examples/orders.fml twice: once through a command-line run that
 * names the generator class, and once through the generator directly with a template folder. A
 * folder holding ModelFormTemplate.ftl replaces the default template, and a folder without it
 * falls back to the default. A faulty replacement template makes generation return false and is
 * reported once as a template error.
 */
package fiber.gen.as.form;

import static fiber.gen.tools.TestRuns.assertHolds;
import static fiber.gen.tools.TestRuns.captureErr;
import static fiber.gen.tools.TestRuns.read;
import static fiber.gen.tools.TestRuns.releaseErr;
import static fiber.gen.tools.TestRuns.run;
import static fiber.gen.tools.TestRuns.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fiber.core.api.Model;
import fiber.core.impl.BuildContextImpl;
import fiber.core.impl.FmlModelPersistenceFactory;
import fiber.core.impl.LocationImpl;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Generates the example's Customer form, with the default template and with replacements.
 */
public class ASFormComponentGeneratorTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void customerFormHasOneLabelledInputPerDataProperty() throws IOException
    {
        File out = tmp.getRoot();
        // -c selects the generator class and -e the entity the form is made for.
        run(true, "-o", out.getPath(), "-c", "fiber.gen.as.form.ASFormComponentGenerator", "-e", "Customer",
            "examples/orders.fml");

        String form = read(new File(out, "CustomerForm.mxml"));
        assertTrue(form.startsWith("<?xml"));
        assertHolds(form, "import com.example.orders.Customer;", "public var item:Customer;",
            "<mx:FormItem label=\"First Name\">", "<mx:TextInput id=\"lastNameInput\" text=\"{item.lastName}\"/>",
            "<mx:DateField id=\"customerSinceInput\" selectedDate=\"{item.customerSince}\"/>",
            "<mx:List id=\"ordersInput\" dataProvider=\"{item.orders}\"/>", "</mx:Form>");
        // fullName is a derived property of Customer in the example, and it gets no input.
        assertFalse(form.contains("fullName"));
        // The run also fills an icons folder next to the form; the example gives eight entries.
        assertEquals(8, new File(out, "icons").list().length);
    }

    @Test
    public void replacementFolderTemplateIsUsedWhenPresent() throws IOException
    {
        Model model = new FmlModelPersistenceFactory().newModelLoader().loadModel(
            new FileReader("examples/orders.fml"), new LocationImpl("examples/orders.fml"), new BuildContextImpl());
        ASFormComponentGenerator generator = new ASFormComponentGenerator(model, model.getEntity("Customer"));
        File custom = tmp.newFolder("custom");
        write(new File(custom, "ModelFormTemplate.ftl"), "form of ${entity.name}");

        File out = tmp.newFolder("out");
        // The second argument is the folder that is searched for a replacement template.
        assertTrue(generator.generate(out.getPath(), custom.getPath()));
        assertEquals("form of Customer", read(new File(out, "CustomerForm.mxml")));

        // A folder without ModelFormTemplate.ftl falls back to the default template, which
        // overwrites the earlier custom output.
        assertTrue(generator.generate(out.getPath(), tmp.newFolder("empty").getPath()));
        assertHolds(read(new File(out, "CustomerForm.mxml")), "<mx:Form");

        // ${nothing} names no data model variable, so rendering fails.
        write(new File(custom, "ModelFormTemplate.ftl"), "${nothing}");
        String err;
        captureErr();
        // Standard error is released in finally so that a failed assertion does not leave it
        // captured for later tests.
        try
        {
            assertFalse(generator.generate(out.getPath(), custom.getPath()));
        }
        finally
        {
            err = releaseErr();
        }
        // The generator keeps one build context over all three calls; a count of one shows the two
        // earlier runs added no errors.
        assertEquals(1, generator.getBuildContext().getErrorCount());
        assertHolds(err, "Error in template \"ModelFormTemplate.ftl\"", "nothing");
    }

}
