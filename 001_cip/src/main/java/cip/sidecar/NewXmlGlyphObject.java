/*
 * Root object for a glyph font file. It adds a list of Glyph child elements, each bound to
 * NewXmlGlyphElement, to the inherited field map, and lets callers iterate over them.
 */
package cip.sidecar;

import cip.xml.XmlDocument;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;

import java.util.Iterator;

final public class NewXmlGlyphObject extends XmlDocument {
	/**
	 * Also the exact length loadGlyphs requires of each of its four output arrays.
	 */
	public final static int MAX_GLYPHS = 256;
	private final static String GLYPH_ITEM = "Glyph";

	@Override
	protected final XmlNodeMap[] getXmlNodeMap() {
		return XmlNodeMap.merge(super.getXmlNodeMap(),new XmlNodeMap[] {
			new XmlObjectListField(GLYPH_ITEM, NewXmlGlyphElement.class, 0, MAX_GLYPHS)
		});
	}

	public final NewXmlGlyphElement getGlyphItems() { return (NewXmlGlyphElement) getElement(GLYPH_ITEM); }
	public Iterator getGlyphItemIter() { return getElements(GLYPH_ITEM).iterator(); }

	public NewXmlGlyphObject(XmlNode xmlNode) {
		super(xmlNode);
	}
}
