package fiber.gen.as.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fiber.gen.tools.FiberGen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Generates the example's Customer value objects through FiberGen -e.
 */
public class ASValueObjectGeneratorTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void customerValueObjectsHoldItsMembers() throws IOException
    {
        File out = tmp.getRoot();
        assertTrue(run(out, "Customer"));
        File folder = new File(out, "com/example/orders");

        String base = read(new File(folder, "_Super_Customer.as"));
        assertHolds(base, "package com.example.orders", "import Orders.Address;",
            "[RemoteClass(alias=\"Customer\")]", "public class _Super_Customer",
            "public function get id():int", "public function set firstName(value:String):void",
            "public function get customerSince():Date", "public function get address():Address",
            "model_internal var internal_orders:ArrayCollection;",
            "return (firstName + ' ') + lastName;",
            "return int((DateFunc.today().getTime() - customerSince.getTime()) / 86400000);",
            "public function discount(amount : Number):Number",
            "[ResourceBundle(\"customerMessages\")]", "if (!(value != ''))",
            "getString(\"customerMessages\", \"firstNameRequired\")",
            "return (model_internal::internal_firstName != '');");
        assertHolds(read(new File(folder, "Customer.as")), "public class Customer extends _Super_Customer");
        assertHolds(read(new File(folder, "_CustomerEntityMetadata.as")),
            "public class _CustomerEntityMetadata", "identityProperties:Object = {\"id\": int}",
            "\"orders\": ArrayCollection", "derivedProperties:Array = [\"fullName\", \"daysAsCustomer\"]",
            "associations:Object = {\"address\": Address}");
    }

    @Test
    public void secondRunKeepsTheEditedSubclass() throws IOException
    {
        File out = tmp.getRoot();
        assertTrue(run(out, "Customer"));
        File sub = new File(out, "com/example/orders/Customer.as");
        File base = new File(out, "com/example/orders/_Super_Customer.as");
        Files.write(sub.toPath(), "edited".getBytes("UTF-8"));
        Files.write(base.toPath(), "stale".getBytes("UTF-8"));

        assertTrue(run(out, "Customer"));
        assertEquals("edited", read(sub));
        assertHolds(read(base), "public class _Super_Customer");
    }

    @Test
    public void unknownEntityFails()
    {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try
        {
            assertFalse(run(tmp.getRoot(), "Nobody"));
        }
        finally
        {
            System.setErr(err);
        }
        assertHolds(captured.toString(), "Unable to locate entity 'Nobody'");
    }

    private static boolean run(File out, String entity)
    {
        return new FiberGen().run(new String[] {"-o", out.getPath(), "-e", entity, "examples/orders.fml"});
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
