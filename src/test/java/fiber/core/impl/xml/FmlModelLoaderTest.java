package fiber.core.impl.xml;

import static fiber.gen.tools.TestRuns.names;
import static fiber.gen.tools.TestRuns.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.Filter;
import fiber.core.api.service.Function;
import fiber.core.api.service.Service;
import fiber.core.impl.BuildContextImpl;
import fiber.core.impl.FmlModelPersistenceFactory;
import fiber.core.impl.LocationImpl;
import fiber.gen.tools.TestRuns;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads model files as FiberGen does, and runs FiberGen on faulty ones.
 */
public class FmlModelLoaderTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadsTheExampleModel() throws IOException
    {
        BuildContextImpl context = new BuildContextImpl();
        Model model = new FmlModelPersistenceFactory().newModelLoader().loadModel(
            new FileReader("examples/orders.fml"), new LocationImpl("examples/orders.fml"), context);
        assertFalse(model.isResolved());
        assertEquals("Orders", model.getName());
        assertEquals("java:/comp/env/jdbc/orders", model.getAnnotationItem("DMS", "datasource"));
        assertEquals("[Customer, Order, Address]", names(model.getEntities()).toString());

        Entity customer = model.getEntity("Customer");
        assertTrue(customer.isPersistentEntity());
        assertTrue(model.getEntity("Address").isNonPersistentEntity());
        assertEquals("20", customer.getAnnotationItem("fill", "pageSize"));
        assertNull(customer.getAnnotationItem("fill", "absent"));
        assertEquals("[id, first-name, last-name, customer-since, address, orders, full-name, days-as-customer]",
            names(customer.getProperties()).toString());
        assertEquals("[id]", names(customer.getIdProperties()).toString());
        assertTrue(customer.getProperty("full-name").isDerived());
        assertNull(customer.getDataProperty("full-name"));
        assertEquals("customerMessages",
            customer.getProperty("first-name").getStyle().getValidations().iterator().next().getBundle());
        assertEquals("[byLastName, getAll, getById]", names(customer.getFilters(Filter.Kind.ALL)).toString());
        assertEquals("[getAll, getById]", names(customer.getFilters(Filter.Kind.IMPLICIT)).toString());
        assertEquals("[discount]", names(customer.getMethods()).toString());

        Service service = model.getService("CustomerService");
        assertEquals("customerService", service.getAnnotationItem("ActionScriptGeneration", "Destination"));
        assertEquals("[fill, count, getCustomer, createCustomer, updateCustomer, deleteCustomer]",
            names(service.getFunctions()).toString());
        assertNull(model.getService("OrderService"));

        assertTrue(model.resolve(context, false));
        assertEquals(0, context.getErrorCount());
        assertSame(model.getEntity("Address"), customer.getProperty("address").getType());
        assertEquals("Order[]", customer.getProperty("orders").getType().getExpression());
        assertEquals("(id : integer) : Customer[]", customer.getFilter("getById").getSignature().getExpression());
        Function fill = service.getFunction("fill");
        assertEquals("(city : string, startIndex : integer, numItems : integer) : Customer[]",
            fill.getSignature().getExpression());
        assertEquals("examples/orders.fml: CustomerService.fill", fill.getLocation().toString());
    }

    @Test
    public void faultyModelFilesFailTheRun() throws IOException
    {
        String malformed = run("malformed.fml", "<model name=\"M\">\n<entity name=\"A\">\n</model>");
        assertTrue(malformed, malformed.contains("ERROR: " + tmp.getRoot() + "/malformed.fml:3: Malformed"));

        String unknownType = run("type.fml", "<model name=\"M\"><entity name=\"A\">"
            + "<property name=\"x\" type=\"strin\"/></entity></model>");
        assertTrue(unknownType,
            unknownType.contains("ERROR: " + tmp.getRoot() + "/type.fml: A.x: Unknown type \"strin\""));
    }

    private String run(String name, String text) throws IOException
    {
        File file = write(new File(tmp.getRoot(), name), text);
        return TestRuns.run(false, "-o", tmp.newFolder().getPath(), file.getPath());
    }
}
