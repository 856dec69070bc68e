/*
 * Runs FiberGen through TestRuns.run on the Orders example and checks the generated files by
 * substring. Two failure paths are judged only by what the run prints to standard error.
 */
package fiber.gen.tools;

import static fiber.gen.tools.TestRuns.assertHolds;
import static fiber.gen.tools.TestRuns.read;
import static fiber.gen.tools.TestRuns.run;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs FiberGen as its start command does, on the example model.
 */
public class FiberGenTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void defaultRunWritesEveryEntityAndService() throws IOException
    {
        File out = tmp.getRoot();
        // Without -s, -e or -c, one run writes the files below. Customer's files go under
        // com/example/orders and the rest under Orders.
        run(true, "-o", out.getPath(), "examples/orders.fml");

        // Each entity yields three files: the _Super_ base holding its members, the subclass
        // extending it, and the _EntityMetadata class.
        assertFileHolds(out, "com/example/orders/_Super_Customer.as", "firstName", "fullName", "discount");
        assertFileHolds(out, "com/example/orders/Customer.as", "class Customer extends _Super_Customer");
        assertFileHolds(out, "com/example/orders/_CustomerEntityMetadata.as", "firstName");
        assertFileHolds(out, "Orders/_Super_Order.as", "total", "due");
        assertFileHolds(out, "Orders/Order.as", "class Order extends _Super_Order");
        assertFileHolds(out, "Orders/_OrderEntityMetadata.as", "placed");
        assertFileHolds(out, "Orders/_Super_Address.as", "street", "label");
        assertFileHolds(out, "Orders/Address.as", "class Address extends _Super_Address");
        assertFileHolds(out, "Orders/_AddressEntityMetadata.as", "city");
        assertFileHolds(out, "Orders/_Super_CustomerService.as", "fill", "count", "getCustomer", "deleteCustomer");
        assertFileHolds(out, "Orders/CustomerService.as", "class CustomerService extends _Super_CustomerService");
        // OrderService's wrapper uses the destination Order, and each of its functions becomes a
        // method returning an AsyncToken.
        assertFileHolds(out, "Orders/_Super_OrderService.as", "serviceControl.destination = \"Order\";",
            "public function getAll():AsyncToken", "public function getById(id:int):AsyncToken",
            "public function byMinimumTotal(minimum:Number):AsyncToken",
            "public function deleteOrder(order:Order):AsyncToken");
        assertFileHolds(out, "Orders/OrderService.as", "class OrderService extends _Super_OrderService");
    }

    @Test
    public void noArgumentsPrintsTheUsage()
    {
        // With no arguments at all, the run fails and prints its usage.
        assertHolds(run(false), "Usage: FiberGen");
    }

    @Test
    public void streamGeneratorFailsWhenItsOutputFileCannotBeCreated()
    {
        // The output folder none does not exist, so the class generator chosen by -c cannot create
        // its output file and the run fails.
        assertHolds(run(false, "-c", "fiber.gen.as.ASClassGenerator", "-o", new File(tmp.getRoot(), "none").getPath(),
            "-e", "Customer", "examples/orders.fml"), "Unable to create output file");
    }

    private static void assertFileHolds(File out, String path, String... parts) throws IOException
    {
        // Reads the file relative to out and asserts each part occurs in it as a substring.
        TestRuns.assertHolds(read(new File(out, path)), parts);
    }
}
