/*
 * Wraps one glyph XML element and exposes its id, w, h and b attributes through typed getters. The
 * getters read values that the base XmlElementObject parsed using the field map returned below.
 */
package cip.sidecar;

import cip.xml.XmlElementObject;
import cip.xml.XmlIntegerField;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlStringField;

final public class NewXmlGlyphElement extends XmlElementObject
{
	private final static String ID = "id";
	private final static String W = "w";
	private final static String H= "h";
	private final static String B= "b";

	@Override
	protected final XmlNodeMap[] getXmlNodeMap()
	{
		return new XmlNodeMap[] {
			new XmlStringField(ID, true, 0, 4),
			new XmlIntegerField(W, true, 0, 255),
			new XmlIntegerField(H, true, 0, 255),
			new XmlStringField(B, true, 1, 44)
		};
	}

	public final String getID() { return getStringAttribute(ID); }
	public final int getW() { return getIntegerAttribute(W); }
	public final int getH() { return getIntegerAttribute(H); }
	/**
	 * Unlike its siblings, this getter has no suffix. It returns the b attribute, which loadGlyphs
	 * stores as the glyph body.
	 */
	public final String get() { return getStringAttribute(B); }

	public NewXmlGlyphElement(XmlNode aXmlNode) {
		super(aXmlNode);
	}
}
