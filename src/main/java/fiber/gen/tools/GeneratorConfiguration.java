/*
 * Declares getter and setter pairs for the locations a generator run uses: the Fiber path, the FML
 * model file, an output base path, separate Flex, XFA, server, config and DDL output paths, and a
 * set of custom template locations.
 */
package fiber.gen.tools;

import java.io.File;

public interface GeneratorConfiguration
{
    public File getFiberPath();
    public void setFiberPath(final File value);

    /**
     * The file which contains the FML model.
     */
    public File getModelFile();

    /**
     * Sets the FML model file.
     */
    public void setModelFile(File modelFile);

    public File getOutputBasePath();

    public void setOutputBasePath(final File outputBasePath);

    public File getFlexOutputPath();

    public void setFlexOutputPath(File flexOutputPath);

    public File getXfaOutputPath();

    public void setXfaOutputPath(File xfaOutputPath);

    public File getServerOutputPath();

    public void setServerOutputPath(final File serverOutputPath);

    public File getConfigOutputPath();
    public void setConfigOutputPath(final File configOutputPath);

    /**
     * Sets the output path for the DDL generator.
     */
    public void setDDLOutputPath(final File path);

    public File getDDLOutputPath();

    public Iterable<File> getCustomTemplatePath();

    /**
     * Takes the template locations as any Iterable of File, not a fixed collection type.
     */
    public void setCustomTemplatePath(final Iterable<File> value);
}
