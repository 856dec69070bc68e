package fiber.gen.as.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fiber.core.api.Model;
import fiber.core.impl.BuildContextImpl;
import fiber.core.impl.FmlModelPersistenceFactory;
import fiber.core.impl.LocationImpl;
import fiber.gen.tools.FiberGen;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;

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
        assertTrue(new FiberGen().run(new String[] {"-o", out.getPath(), "-c",
            "fiber.gen.as.form.ASFormComponentGenerator", "-e", "Customer", "examples/orders.fml"}));

        String form = read(new File(out, "CustomerForm.mxml"));
        assertTrue(form.startsWith("<?xml"));
        assertHolds(form, "import com.example.orders.Customer;", "public var item:Customer;",
            "<mx:FormItem label=\"First Name\">", "<mx:TextInput id=\"lastNameInput\" text=\"{item.lastName}\"/>",
            "<mx:DateField id=\"customerSinceInput\" selectedDate=\"{item.customerSince}\"/>",
            "<mx:List id=\"ordersInput\" dataProvider=\"{item.orders}\"/>", "</mx:Form>");
        assertFalse(form.contains("fullName"));
        assertEquals(8, new File(out, "icons").list().length);
    }

    @Test
    public void replacementFolderTemplateIsUsedWhenPresent() throws IOException
    {
        Model model = new FmlModelPersistenceFactory().newModelLoader().loadModel(
            new FileReader("examples/orders.fml"), new LocationImpl("examples/orders.fml"), new BuildContextImpl());
        ASFormComponentGenerator generator = new ASFormComponentGenerator(model, model.getEntity("Customer"));
        File custom = tmp.newFolder("custom");
        Files.write(new File(custom, "ModelFormTemplate.ftl").toPath(), "form of ${entity.name}".getBytes("UTF-8"));

        File out = tmp.newFolder("out");
        assertTrue(generator.generate(out.getPath(), custom.getPath()));
        assertEquals("form of Customer", read(new File(out, "CustomerForm.mxml")));

        assertTrue(generator.generate(out.getPath(), tmp.newFolder("empty").getPath()));
        assertHolds(read(new File(out, "CustomerForm.mxml")), "<mx:Form");

        Files.write(new File(custom, "ModelFormTemplate.ftl").toPath(), "${nothing}".getBytes("UTF-8"));
        assertFalse(generator.generate(out.getPath(), custom.getPath()));
        assertEquals(1, generator.getBuildContext().getErrorCount());
    }

    private static String read(File file) throws IOException
    {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static void assertHolds(String text, String... parts)
    {
        for (String part : parts)
        {
            assertTrue("lacks " + part + " in:\n" + text, text.contains(part));
        }
    }
}
