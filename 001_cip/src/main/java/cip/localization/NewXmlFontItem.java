/*
 * Maps a font item element to five attributes (font index, size, style, tab width and tab
 * tolerance), appended to the base document's map and read back through one getter each.
 */
package cip.localization;

import cip.xml.XmlDocument;
import cip.xml.XmlIntegerField;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlStringField;

public final class NewXmlFontItem extends XmlDocument {
	private static final String FONTINDEX = "fontIndex";
	private static final String SIZE = "size";
	private static final String STYLE = "style";
	private static final String TABWIDTH = "tabWidth";
	private static final String TABTOLERANCE = "tabTolerance";
	
	@Override
	protected final XmlNodeMap[] getXmlNodeMap() {
		// Each integer field is bounded 0 to 255 and the style string 0 to 33; all five are
		// flagged true and have no fallback value.
		return XmlNodeMap.merge( super.getXmlNodeMap(), new XmlNodeMap[] {
			new XmlIntegerField( FONTINDEX, 	true, 	0, 255), 	// fontIndex
			new XmlIntegerField( SIZE, 			true, 	0, 255), 	// size
			new XmlStringField(  STYLE, 		true, 	0, 33), 	// style
			new XmlIntegerField( TABWIDTH, 		true, 	0, 255), 	// tabWidth
			new XmlIntegerField( TABTOLERANCE, 	true, 	0, 255) 	// tabTolerance
		});
	}
	public final int getFontIndex() {
		// The getters read attributes by the same constants used in the map, so renaming a
		// constant changes both together.
		return getIntegerAttribute( FONTINDEX);
	}
	public final int getSize() {
		return getIntegerAttribute( SIZE);
	}
	public final String getStyle() {
		return getStringAttribute( STYLE);
	}
	public final int getTabWidth() {
		return getIntegerAttribute( TABWIDTH);
	}
	public final int getTabTolerance() {
		return getIntegerAttribute( TABTOLERANCE);
	}
	public NewXmlFontItem( XmlNode node) {
		super( node);
	}
}
