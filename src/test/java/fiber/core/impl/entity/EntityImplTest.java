package fiber.core.impl.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.Variant;
import fiber.core.api.service.Service;
import fiber.core.impl.BuildContextImpl;
import fiber.core.impl.LocationImpl;
import fiber.core.impl.xml.FmlModelLoader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.junit.Test;

/**
 * The service calls an entity's expressions make, which decide the wrappers generated with it and
 * the variants ClientSideValidator rejects.
 */
public class EntityImplTest
{
    @Test
    public void findsTheModelServicesItsExpressionsCall()
    {
        BuildContextImpl context = new BuildContextImpl();
        Model model = new FmlModelLoader().loadModel(new StringReader("<model name=\"M\"><entity name=\"A\">"
            + "<property name=\"code\" type=\"string\"/><property name=\"amount\" type=\"double\"/>"
            + "<property name=\"rate\" type=\"double\" expression=\"Rates.rate(code) * abs(amount)\"/>"
            + "<variant selector=\"Rates.rate(code) > 1.0\"/><variant selector=\"abs(amount) > 1.0\"/></entity>"
            + "<service name=\"Rates\"><function name=\"rate\" arguments=\"code : string\" return-type=\"double\"/>"
            + "</service></model>"), new LocationImpl("test.fml"), context);
        assertTrue(model.resolve(context, false));
        Entity entity = model.getEntity("A");
        assertEquals(Collections.singletonList(model.getService("Rates")),
            new ArrayList<Service>(entity.getDependentOnServices()));

        Iterator<Variant> variants = entity.getVariants().iterator();
        Variant callsService = variants.next();
        Variant callsBuiltin = variants.next();
        assertEquals(1, callsService.getSelectorServiceReferences(false, true).size());
        assertEquals(0, callsService.getSelectorServiceReferences(true, false).size());
        assertEquals(0, callsBuiltin.getSelectorServiceReferences(false, true).size());
        assertEquals(1, callsBuiltin.getSelectorServiceReferences(true, false).size());
    }
}
