/*
 * Registers ServerAnnotationValidator on inline models, resolves them through ModelTexts, and
 * compares what resolution prints. One test covers the model-level datasource requirement, the
 * other the per-member checks on an LCDS entity.
 */
package fiber.tools.annotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * ServerAnnotationValidator registered on a loaded model, reporting on resolve.
 */
public class ServerAnnotationValidatorTest
{
    /**
     * Marks an entity as LCDS backed and gives it an integer id.
     */
    private static final String LCDS = "<annotation name=\"ServerProperties\">"
        + "<item name=\"ServerType\">LCDS</item></annotation><id name=\"id\" type=\"integer\"/>";
    /**
     * The model-level DMS group naming a datasource.
     */
    private static final String DATASOURCE =
        "<annotation name=\"DMS\"><item name=\"datasource\">ds</item></annotation>";

    @Test
    public void lcdsEntityNeedsADatasourceOnTheModel()
    {
        String entity = "<entity name=\"A\" persistent=\"true\">" + LCDS + "</entity>";
        String missing = ModelTexts.resolve(ModelTexts.load("<model name=\"M\">" + entity + "</model>"),
            new ServerAnnotationValidator());
        // Without the model's datasource, the only output is the MUST_SET_DATASOURCE error.
        assertEquals("ERROR: " + ServerAnnotationValidationMessages.MUST_SET_DATASOURCE, missing.trim());

        // Adding the datasource to the same entity clears every error.
        assertEquals("", ModelTexts.resolve(ModelTexts.load("<model name=\"M\">" + DATASOURCE + entity + "</model>"),
            new ServerAnnotationValidator()));
    }

    @Test
    public void checksTheMembersAndAssociationsOfLcdsEntities()
    {
        // LCDS entity A has four faults: an unknown DMS item on p, an association to
        // non-persistent B, an association to persistent but non-LCDS C, and a filter query
        // without the jpql: prefix.
        String errors = ModelTexts.resolve(ModelTexts.load("<model name=\"M\">" + DATASOURCE
            + "<entity name=\"A\" persistent=\"true\">" + LCDS
            + "<property name=\"p\" type=\"string\"><annotation name=\"DMS\"><item name=\"bad\">x</item></annotation>"
            + "</property><property name=\"b\" type=\"B\"/><property name=\"c\" type=\"C[]\"/>"
            + "<filter name=\"q\" query=\"sql:select\"/></entity>"
            + "<entity name=\"B\" persistent=\"false\"/><entity name=\"C\" persistent=\"true\"/></model>"),
            new ServerAnnotationValidator());
        assertTrue(errors, errors.contains("The entity \"A\" depends on the following non-persistent entities: B"));
        assertTrue(errors, errors.contains("The entity \"A\" depends on the following non-LCDS entities: C"));
        assertTrue(errors, errors.contains("Unknown annotation \"bad\" for the property \"p\" on the \"A\" entity"));
        assertTrue(errors, errors.contains("The filter \"q\" specified for entity \"A\" must start with \"jpql:\""));
    }
}
