/*
 * Checks ClientSideValidator in two ways. The first runs FiberGen on small failing models and
 * expects the validator's messages on standard error. The second registers the validator directly
 * on a loaded model, resolves it through ModelTexts, and queries the implicit services it then
 * provides. The second test also turns an implicit filter into a declared one and round-trips a
 * DataManagement annotation item.
 */
package fiber.tools.annotations;

import static fiber.gen.tools.TestRuns.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.Filter;
import fiber.core.api.service.Function;
import fiber.core.api.service.Service;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ClientSideValidator as FiberGen runs it, and the services it provides after resolution.
 */
public class ClientSideValidatorTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void keywordPropertyUnknownAnnotationOrServiceCallInSelectorFailsTheRun() throws IOException
    {
        // A property named after an ActionScript keyword fails the run. The message is prefixed
        // with the test.fml location and the Entity.property path.
        String keyword = ModelTexts.runAndFail(tmp.newFolder(), "<model name=\"M\"><entity name=\"A\">"
            + "<property name=\"int\" type=\"integer\"/></entity></model>");
        assertTrue(keyword, keyword.contains("test.fml: A.int: ActionScript generation is not supported for "
            + "entities containing properties or methods that clash with ActionScript keywords.  Entity \"A\" "
            + "contains illegal property \"int\"."));

        // An item name that the ActionScriptGeneration group does not know is reported as an
        // error.
        String annotation = ModelTexts.runAndFail(tmp.newFolder(), "<model name=\"M\"><entity name=\"A\">"
            + "<annotation name=\"ActionScriptGeneration\"><item name=\"Colour\">red</item></annotation>"
            + "</entity></model>");
        assertTrue(annotation, annotation.contains(
            "ERROR: Unknown annotation \"Colour\" included in the ActionScriptGeneration annotation group."));

        // Two variant selectors: one calls abs, the other calls the Rates service function. The
        // escaped &gt; appears in the message as >.
        String variant = ModelTexts.runAndFail(tmp.newFolder(), "<model name=\"M\"><entity name=\"A\">"
            + "<property name=\"code\" type=\"string\"/><variant selector=\"abs(2.0) &gt; 1.0\"/>"
            + "<variant selector=\"Rates.rate(code) &gt; 1.0\"/></entity><service name=\"Rates\">"
            + "<function name=\"rate\" arguments=\"code : string\" return-type=\"double\"/></service></model>");
        assertTrue(variant, variant.contains("Variant with the following selector expression "
            + "\"Rates.rate(code) > 1.0\" contains at least one function reference"));
        // The abs selector is not reported, so only the selector with the service function
        // reference fails.
        assertFalse(variant, variant.contains("\"abs(2.0) > 1.0\""));
    }

    @Test
    public void providesTheImplicitServicesOfLcdsEntities()
    {
        Model model = ModelTexts.load("<model name=\"M\"><entity name=\"Item\" persistent=\"true\">"
            + "<annotation name=\"ServerProperties\"><item name=\"ServerType\">LCDS</item></annotation>"
            + "<id name=\"id\" type=\"integer\"/><property name=\"price\" type=\"double\"/>"
            + "<filter name=\"cheap\" arguments=\"limit : double\" criteria=\"price &lt; limit\"/></entity>"
            + "<service name=\"Shop\"><function name=\"buy\" arguments=\"item : Item\" return-type=\"void\"/>"
            + "</service></model>");
        ClientSideValidator validator = new ClientSideValidator();
        // Resolution must print nothing. ModelTexts.resolve also asserts that resolve returned
        // true exactly when no error was counted.
        assertEquals("", ModelTexts.resolve(model, validator));
        assertTrue(model.isResolved());

        // getAllServices lists the declared Shop before the implicit ItemService, which is named
        // after its entity.
        assertEquals("[Shop, ItemService]", names(validator.getAllServices()).toString());
        assertEquals("[ItemService]", names(validator.getImplicitServices()).toString());
        assertSame(model.getService("Shop"), validator.getService("Shop"));
        Service service = validator.getService("ItemService");
        Entity item = model.getEntity("Item");
        assertTrue(service.isImplicit());
        assertSame(item, service.getCorrespondingEntity());
        // The entity's declared filter cheap comes first, then getAll and getById, then create,
        // update and delete functions named after Item.
        assertEquals("[cheap, getAll, getById, createItem, updateItem, deleteItem]",
            names(service.getFunctions()).toString());
        // Cheap keeps its filter arguments and returns an array of the entity.
        assertEquals("(limit : double) : Item[]", service.getFunction("cheap").getSignature().getExpression());
        assertEquals("(item : Item) : void", service.getFunction("deleteItem").getSignature().getExpression());

        // getById is one of the generated functions, so its parent is the implicit service and it
        // has a backing filter.
        Function getById = service.getFunction("getById");
        assertSame(service, validator.getParentService(getById));
        Filter implicit = validator.getBackingFilter(getById);
        assertTrue(implicit.isImplicit());
        // The declared filter replaces the implicit one under the same name in Item and keeps an
        // equal signature.
        Filter declared = validator.makeFilterExplicit(implicit);
        assertFalse(declared.isImplicit());
        assertSame(declared, item.getFilter("getById"));
        assertEquals(implicit.getSignature(), declared.getSignature());
        // A value set through the validator for a function is read back unchanged.
        validator.setDataManagementAnnotation(getById, "propertySpecifier", "price");
        assertEquals("price", validator.getDataManagementAnnotation(getById, "propertySpecifier"));
    }
}
