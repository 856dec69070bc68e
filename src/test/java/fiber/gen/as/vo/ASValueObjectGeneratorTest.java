/*
 * Runs the tool with -e, first on examples/orders.fml and then on a small inline model, and reads
 * the generated ActionScript. For Customer it checks the base class, the subclass and the metadata
 * class. A second run keeps an edited subclass but rewrites the base class. A service called in a
 * derived expression gets a wrapper too, and an unknown entity name is reported.
 */
package fiber.gen.as.vo;

import static fiber.gen.tools.TestRuns.assertHolds;
import static fiber.gen.tools.TestRuns.read;
import static fiber.gen.tools.TestRuns.run;
import static fiber.gen.tools.TestRuns.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Generates value objects through FiberGen -e.
 */
public class ASValueObjectGeneratorTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void customerValueObjectsHoldItsMembers() throws IOException
    {
        File out = tmp.getRoot();
        run(true, "-o", out.getPath(), "-e", "Customer", "examples/orders.fml");
        // Customer's files are written to the folder of its package, with dots turned into
        // slashes.
        File folder = new File(out, "com/example/orders");

        // Derived properties become getters that return the formatted expression. Validation
        // messages are read from the customerMessages resource bundle.
        assertHolds(read(new File(folder, "_Super_Customer.as")), "package com.example.orders",
            "import Orders.Address;", "[RemoteClass(alias=\"Customer\")]", "public class _Super_Customer",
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
        run(true, "-o", out.getPath(), "-e", "Customer", "examples/orders.fml");
        // Overwriting both files stands for hand edits in the subclass and stale output in the
        // base class.
        File sub = write(new File(out, "com/example/orders/Customer.as"), "edited");
        File base = write(new File(out, "com/example/orders/_Super_Customer.as"), "stale");

        run(true, "-o", out.getPath(), "-e", "Customer", "examples/orders.fml");
        // The subclass is written only when absent, while the base class is regenerated on every
        // run.
        assertEquals("edited", read(sub));
        assertHolds(read(base), "public class _Super_Customer");
    }

    @Test
    public void servicesTheEntityCallsGetWrappersAndUnknownEntitiesFail() throws IOException
    {
        // The model declares no package, so its files go to a folder named after the model, M.
        File model = write(tmp.newFile("rates.fml"), "<model name=\"M\"><entity name=\"A\">"
            + "<property name=\"code\" type=\"string\"/>"
            + "<property name=\"rate\" type=\"double\" expression=\"Rates.rate(code) * abs(2.0)\"/></entity>"
            + "<service name=\"Rates\"><function name=\"rate\" arguments=\"code : string\" return-type=\"double\"/>"
            + "</service></model>");
        File out = tmp.newFolder();
        run(true, "-o", out.getPath(), "-e", "A", model.getPath());
        // The service call stays as Rates.rate, while the builtin abs becomes the runtime
        // MathFunc.abs.
        assertHolds(read(new File(out, "M/_Super_A.as")), "return Rates.rate(code) * MathFunc.abs(2.0);");
        // Rates gets a wrapper because A's expression calls it, even though only entity A was
        // named.
        assertTrue(new File(out, "M/_Super_Rates.as").exists());

        // An unknown entity name is reported in the run's output.
        assertHolds(run(false, "-o", out.getPath(), "-e", "Nobody", model.getPath()),
            "Unable to locate entity 'Nobody'");
    }
}
