package cip.xml;

import cip.io.XmlOutput;

/**
 * This class writes one XML element: the subclass opens it ({@link #writeTag(XmlOutput)}, e.g.
 * with XmlOutput.startTag) and writes what it holds ({@link #writeContent(XmlOutput)}); this class
 * ends it.
 */
public abstract class XmlElementWriter implements XmlSerializable
{
    /**
     * Writes the element.
     * @param writer The output.
     */
    public void toXml(XmlOutput writer)
    {
        writeTag(writer);
        writeContent(writer);
        writer.endTag();
    }

    /**
     * Writes the element with the content of one of its lines.
     * @param writer The output.
     * @param index The line (see {@link #writeLines(XmlOutput, int)}).
     */
    public void toXml(XmlOutput writer, int index)
    {
        writeTag(writer);
        writeLines(writer, index);
        writer.endTag();
    }

    /**
     * Opens the element.
     * @param writer The output.
     */
    protected abstract void writeTag(XmlOutput writer);

    /**
     * Writes the text and child elements of the element.
     * @param writer The output.
     */
    protected void writeContent(XmlOutput writer)
    {
    }

    /**
     * Writes the content of the element for one line; by default the whole content.
     * @param writer The output.
     * @param index The line.
     */
    protected void writeLines(XmlOutput writer, int index)
    {
        writeContent(writer);
    }
}
