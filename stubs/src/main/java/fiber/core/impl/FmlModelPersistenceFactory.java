// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl;

import fiber.core.impl.xml.FmlModelLoader;

/**
 * Gives the loader of FML model files.
 */
public class FmlModelPersistenceFactory
{
    public FmlModelLoader newModelLoader()
    {
        return new FmlModelLoader();
    }
}
