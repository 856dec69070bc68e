/*
 * Drives the FiberGen command line through TestRuns.run and checks the ActionScript service
 * wrappers it writes, or the errors it prints when a run must fail. Most tests generate one
 * service named with -s, either from the Orders example or from a small Shop model written by the
 * model helper. The generated files are then read back relative to the output folder. One test
 * also loads its written model directly, resolves it, and inspects the managing service info that
 * ASGenerationUtils builds from it.
 */
package fiber.gen.as.wrapper;

import static fiber.gen.tools.TestRuns.assertHolds;
import static fiber.gen.tools.TestRuns.run;
import static fiber.gen.tools.TestRuns.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.impl.BuildContextImpl;
import fiber.core.impl.FmlModelPersistenceFactory;
import fiber.core.impl.LocationImpl;
import fiber.gen.as.utils.ASGenerationUtils;
import fiber.gen.tools.TestRuns;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Generates service wrappers through FiberGen: the example's managed CustomerService, and small
 * models for the other branches.
 */
public class ASServiceWrapperGeneratorTest
{
    /**
     * Each test gets its own folder, which is removed after the test. Tests that need a separate
     * output folder call newFolder, and the others write under the root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void managedServiceWrapperHasOneMethodPerFunction() throws IOException
    {
        File out = tmp.newFolder();
        // Passing true makes run assert that generation succeeded, so a failed run stops the test
        // before any file is read.
        run(true, "-o", out.getPath(), "-s", "CustomerService", "examples/orders.fml");

        // The wrapper is written under Orders, while the Customer import keeps its own package.
        // Each listed function becomes a method that returns an AsyncToken and sends its arguments
        // through getOperation on the RemoteObject.
        assertHolds(read(out, "Orders/_Super_CustomerService.as"), "import com.example.orders.Customer;",
            "public var serviceControl:RemoteObject = new RemoteObject();",
            "serviceControl.destination = \"customerService\";",
            "public function fill(city:String):AsyncToken", "getOperation(\"fill\").send(city);",
            "public function count(city:String):AsyncToken", "public function getCustomer(id:int):AsyncToken",
            "public function createCustomer(item:Customer):AsyncToken",
            "public function updateCustomer(item:Customer):AsyncToken",
            "public function deleteCustomer(item:Customer):AsyncToken");
        // The second generated file is the subclass of the _Super_ wrapper.
        assertHolds(read(out, "Orders/CustomerService.as"), "public class CustomerService extends _Super_CustomerService");
    }

    @Test
    public void implicitServiceGeneratorRejectsANonLcdsEntity()
    {
        try
        {
            // The generator class is chosen with -c and the source entity with -e. This generator
            // must throw out of FiberGen.run rather than return, so run never checks its expected
            // flag here.
            run(true, "-o", tmp.getRoot().getPath(), "-c", "fiber.gen.as.wrapper.ASImplicitServiceGenerator",
                "-e", "Customer", "examples/orders.fml");
            // Reached only when the run returns instead of throwing.
            fail();
        }
        catch (IllegalArgumentException e)
        {
            assertEquals("only an LCDS backed entity may be the source for an implicit service", e.getMessage());
        }
    }

    @Test
    public void positionalPagingUpdateParametersAndServiceAnnotations() throws IOException
    {
        File out = tmp.newFolder();
        // Item is managed by Store: page is its fill function, and save takes three parameters as
        // its update. The page annotation turns on positional paging, Store is marked as a
        // WebService, and find switches its own params type to Named.
        File model = model("<entity name=\"Item\" persistent=\"true\">"
            + "<annotation name=\"DataManagement\"><item name=\"managingService\">Store</item>"
            + "<item name=\"fillFunc\">page</item><item name=\"update\">save(item,origItem,changes)</item></annotation>"
            + "<annotation name=\"page\"><item name=\"pagingEnabled\">true</item>"
            + "<item name=\"positionalPagingParameters\">true</item></annotation>"
            + "<id name=\"id\" type=\"integer\"/></entity>"
            + "<service name=\"Store\"><annotation name=\"ActionScriptGeneration\">"
            + "<item name=\"ServiceType\">WebService</item></annotation>"
            + "<function name=\"page\" arguments=\"q : string, first : integer, size : integer\" return-type=\"Item[]\"/>"
            + "<function name=\"save\" arguments=\"item : Item, origItem : Item, changes : string[]\" return-type=\"void\"/>"
            + "<function name=\"find\" arguments=\"q : string, size : integer\" return-type=\"Item[]\">"
            + "<annotation name=\"ActionScriptGeneration\"><item name=\"ParamsType\">Named</item></annotation></function>"
            + "</service>");
        run(true, "-o", out.getPath(), "-s", "Store", model.getPath());

        // Positional paging drops page's trailing first and size parameters, leaving page(q). The
        // update annotation trims save to save(item). Find, with Named params, sends a single
        // object keyed by parameter name: {"q":q,"size":size}. The destination is the service's
        // name, Store.
        assertHolds(read(out, "Shop/_Super_Store.as"), "import mx.rpc.soap.WebService;",
            "serviceControl.destination = \"Store\";", "public function page(q:String):AsyncToken",
            "getOperation(\"page\").send(q);", "public function save(item:Item):AsyncToken",
            "getOperation(\"save\").send(item);", "getOperation(\"find\").send({\"q\":q,\"size\":size});");
    }

    @Test
    public void countOfAnotherArityFailsAndDeleteKeepsOneArgumentList() throws IOException
    {
        // Find is the fill function and count is its count operation. Count takes only q while
        // find takes q and size, so their argument types differ.
        File model = model("<entity name=\"Item\" persistent=\"true\">"
            + "<annotation name=\"DataManagement\"><item name=\"managingService\">Store</item>"
            + "<item name=\"fillFunc\">find</item><item name=\"delete\">remove(id)</item></annotation>"
            + "<annotation name=\"find\"><item name=\"countOperation\">count</item></annotation>"
            + "<id name=\"id\" type=\"integer\"/></entity><service name=\"Store\">"
            + "<function name=\"find\" arguments=\"q : string, size : integer\" return-type=\"Item[]\"/>"
            + "<function name=\"count\" arguments=\"q : string\" return-type=\"integer\"/>"
            + "<function name=\"remove\" arguments=\"id : integer\" return-type=\"void\"/></service>");
        // Passing false asserts that the run failed. The returned text is what it printed to
        // standard error.
        String err = run(false, "-o", tmp.getRoot().getPath(), "-s", "Store", model.getPath());
        String mismatch = "Argument types for the count function \"count\" specified for fill function \"find\"";
        assertHolds(err, mismatch);
        // The first and last positions of the mismatch message are equal, so it was printed
        // exactly once.
        assertEquals(err.indexOf(mismatch), err.lastIndexOf(mismatch));

        BuildContext context = new BuildContextImpl();
        // Loads the same file outside FiberGen and resolves it without force before asking for the
        // managing service info.
        Model loaded = new FmlModelPersistenceFactory().newModelLoader().loadModel(new FileReader(model),
            new LocationImpl(model.getPath()), context);
        loaded.resolve(context, false);
        // The delete annotation value remove(id) must reach the remove function's info unchanged.
        assertEquals("remove(id)", ASGenerationUtils.buildManagingServiceInfo(loaded, context).get("Store")
            .getFunctionInfoMap().get("remove").getAnnotValue());
    }

    @Test
    public void functionNamedLikeAKeywordFailsValidation() throws IOException
    {
        // A service whose only function is named commit fails validation.
        File model = model("<service name=\"Runner\"><function name=\"commit\" arguments=\"\" return-type=\"void\"/></service>");
        assertHolds(run(false, "-o", tmp.getRoot().getPath(), "-s", "Runner", model.getPath()),
            "does not support services containing a function named \"commit\"");
        // After the failed validation, no wrapper exists where a successful run on the Shop model
        // would have written it.
        assertFalse(new File(tmp.getRoot(), "Shop/_Super_Runner.as").exists());
    }

    private File model(String body) throws IOException
    {
        // Wraps the body in a model named Shop, which is why outputs land under Shop/. Because
        // newFile throws when shop.fml already exists in the folder, each test may call this only
        // once.
        return write(tmp.newFile("shop.fml"), "<model name=\"Shop\">" + body + "</model>");
    }

    private static String read(File out, String path) throws IOException
    {
        // Resolves path against the given output folder.
        return TestRuns.read(new File(out, path));
    }
}
