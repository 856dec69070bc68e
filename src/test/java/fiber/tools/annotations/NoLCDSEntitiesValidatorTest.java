/*
 * Registers NoLCDSEntitiesValidator on inline models and resolves them. It expects one error
 * naming the entity whose ServerProperties set ServerType to LCDS, and no output at all when the
 * model has no such entity.
 */
package fiber.tools.annotations;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * NoLCDSEntitiesValidator registered on a loaded model, reporting on resolve.
 */
public class NoLCDSEntitiesValidatorTest
{
    @Test
    public void reportsEveryLcdsEntity()
    {
        String errors = ModelTexts.resolve(ModelTexts.load("<model name=\"M\"><entity name=\"A\">"
            + "<annotation name=\"ServerProperties\"><item name=\"ServerType\">LCDS</item></annotation></entity>"
            + "<entity name=\"B\"/></model>"), new NoLCDSEntitiesValidator());
        // trim drops the line ending. B has no ServerType and is not reported.
        assertEquals("ERROR: test.fml: A: The model may not contain any LCDS backed entities.", errors.trim());

        assertEquals("", ModelTexts.resolve(ModelTexts.load("<model name=\"M\"><entity name=\"B\"/></model>"),
            new NoLCDSEntitiesValidator()));
    }
}
