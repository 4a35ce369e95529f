/*
 * Maps a tones document holding a list of tone elements parsed as NewXmlToneElement.
 */
package cip.localization;

import cip.xml.XmlDocument;
import cip.xml.XmlNameFilter;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;

import java.util.Iterator;

public final class NewXmlTonesObject extends XmlDocument {
	private static final String TONES = "tone";
	
	@Override
	protected final XmlNodeMap[] getXmlNodeMap() {
		// The tone list has limits 0 and 20.
		return XmlNodeMap.merge( super.getXmlNodeMap(), new XmlNodeMap[] {
			new XmlObjectListField( TONES, NewXmlToneElement.class, 0, 20) 	// tone
		});
	}
	public final NewXmlToneElement getTones() {
		return (NewXmlToneElement) getElement( TONES);
	}
	/**
	 * @return the number of NewXmlToneElement nodes
	 */
	public int getCount(){
		// Filters children by the tone name, the same name that getTonesObjIter iterates over.
		return countElements( new XmlNameFilter( TONES));
	}
	public final Iterator getTonesObjIter() {
		return getElements( TONES).iterator();
	}
	public NewXmlTonesObject( XmlNode node) {
		super( node);
	}
}
