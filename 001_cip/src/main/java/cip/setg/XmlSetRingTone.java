/*
 * A subclass of the ring tone preview document that keeps its ringTone mapping and getter
 * unchanged.
 */
package cip.setg;

import cip.xml.XmlNode;

public class XmlSetRingTone extends XmlSetRingTonePreview
{
    public XmlSetRingTone(XmlNode node) {
        super(node);
    }
}
