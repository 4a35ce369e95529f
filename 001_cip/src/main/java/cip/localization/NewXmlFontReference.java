/*
 * Maps a font reference element, a UI component name paired with a font index.
 */
package cip.localization;

import cip.xml.XmlDocument;
import cip.xml.XmlIntegerField;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlStringField;

public final class NewXmlFontReference extends XmlDocument {
	private static final String UICOMPONENT = "UIComponent";
	private static final String FONTINDEX = "fontIndex";
	
	@Override
	protected final XmlNodeMap[] getXmlNodeMap() {
		// The bounds match NewXmlFontItem: 0 to 33 for the string and 0 to 255 for the index.
		return XmlNodeMap.merge( super.getXmlNodeMap(), new XmlNodeMap[] {
			new XmlStringField(  UICOMPONENT, true, 	0, 33), 	// UIComponent
			new XmlIntegerField( FONTINDEX, 	true, 	0, 255) 	// fontIndex
		});
	}
	public final String getUIComponent() {
		return getStringAttribute( UICOMPONENT);
	}
	public final int getFontIndex() {
		return getIntegerAttribute( FONTINDEX);
	}
	public NewXmlFontReference( XmlNode node) {
		super( node);
	}
}
