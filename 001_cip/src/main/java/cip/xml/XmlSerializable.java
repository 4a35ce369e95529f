package cip.xml;

import cip.io.XmlOutput;

/**
 * An object that writes itself as XML to an output.
 */
public interface XmlSerializable
{
    /**
     * Writes this object as XML.
     * @param writer The output.
     */
    void toXml(XmlOutput writer);
}
