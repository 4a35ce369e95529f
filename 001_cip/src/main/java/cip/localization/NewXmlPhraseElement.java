/*
 * Maps one phrase element whose attributes i and t are read as an index and its text.
 */
package cip.localization;

import cip.xml.XmlElementObject;
import cip.xml.XmlIntegerField;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlStringField;

public final class NewXmlPhraseElement extends XmlElementObject {
	private static final String INDEX = "i";
	private static final String TEXT = "t";
	
	@Override
	protected final XmlNodeMap[] getXmlNodeMap() {
		// Unlike the document classes, this map is not appended to a superclass map; the index may
		// reach Integer.MAX_VALUE and the text is bounded 0 to 301.
		return new XmlNodeMap[] {
			new XmlIntegerField( INDEX, true, 	0, Integer.MAX_VALUE), 	// i
			new XmlStringField(  TEXT, 	true, 	0, 301) 	// t
		};
	}
	public final int getIndex() {
		return getIntegerAttribute( INDEX);
	}
	public final String getText() {
		return getStringAttribute( TEXT);
	}
	public NewXmlPhraseElement( XmlNode node) {
		super( node);
	}
}
