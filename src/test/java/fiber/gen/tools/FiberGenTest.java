package fiber.gen.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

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
        assertTrue(new FiberGen().run(new String[] {"-o", out.getPath(), "examples/orders.fml"}));

        assertHolds(out, "com/example/orders/_Super_Customer.as", "firstName", "fullName", "discount");
        assertHolds(out, "com/example/orders/Customer.as", "class Customer");
        assertHolds(out, "com/example/orders/_CustomerEntityMetadata.as", "firstName");
        assertHolds(out, "Orders/_Super_Order.as", "total", "due");
        assertHolds(out, "Orders/Order.as", "class Order");
        assertHolds(out, "Orders/_OrderEntityMetadata.as", "placed");
        assertHolds(out, "Orders/_Super_Address.as", "street", "label");
        assertHolds(out, "Orders/Address.as", "class Address");
        assertHolds(out, "Orders/_AddressEntityMetadata.as", "city");
        assertHolds(out, "Orders/_Super_CustomerService.as", "fill", "count", "getCustomer", "deleteCustomer");
        assertHolds(out, "Orders/CustomerService.as", "class CustomerService");
        assertHolds(out, "Orders/_Super_OrderService.as", "getAll", "byMinimumTotal", "createOrder");
        assertHolds(out, "Orders/OrderService.as", "class OrderService");
    }

    @Test
    public void noArgumentsPrintsTheUsage()
    {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try
        {
            assertFalse(new FiberGen().run(new String[0]));
        }
        finally
        {
            System.setErr(err);
        }
        assertTrue(captured.toString().contains("Usage: FiberGen"));
    }

    private static void assertHolds(File out, String path, String... members) throws IOException
    {
        String text = new String(Files.readAllBytes(new File(out, path).toPath()), "UTF-8");
        for (String member : members)
        {
            assertTrue(path + " lacks " + member, text.contains(member));
        }
    }
}
