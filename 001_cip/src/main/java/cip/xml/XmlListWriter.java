package cip.xml;

import cip.io.XmlOutput;

/**
 * This class writes an element holding one child element per item: the subclass opens the outer
 * element ({@link #writeHeader(XmlOutput)}), names the items ({@link #getItemNames()}) and writes
 * the value of each ({@link #writeItem(XmlOutput, int)}).
 */
public abstract class XmlListWriter implements XmlSerializable
{
    /**
     * Writes the element and its items.
     * @param writer The output.
     */
    public void toXml(XmlOutput writer)
    {
        writeHeader(writer);
        String[] names = getItemNames();
        for (int i = 0; i < names.length; i++)
        {
            writer.startTag(names[i]);
            writeItem(writer, i);
            writer.endTag();
        }
        writer.endTag();
    }

    /**
     * @return The element names of the items, in order.
     */
    protected abstract String[] getItemNames();

    /**
     * Writes the value of one item.
     * @param writer The output.
     * @param index The index of the item.
     */
    protected abstract void writeItem(XmlOutput writer, int index);

    /**
     * Opens the outer element.
     * @param writer The output.
     */
    protected abstract void writeHeader(XmlOutput writer);
}
