/*
 * Maps a document holding a list of phrase children parsed as NewXmlPhraseElement.
 */
package cip.localization;

import cip.xml.XmlDocument;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;

import java.util.Iterator;

public final class NewXmlPhrasesObject extends XmlDocument {
	private static final String PHRASE_ITEM = "phrase";
	
	@Override
	protected final XmlNodeMap[] getXmlNodeMap() {
		// The phrase list field has limits 0 and 850.
		return XmlNodeMap.merge( super.getXmlNodeMap(), new XmlNodeMap[] {
			new XmlObjectListField( PHRASE_ITEM, NewXmlPhraseElement.class, 0, 850) 	// phrase
		});
	}
	/**
	 * Returns a single element cast to NewXmlPhraseElement; getPhraseIter walks every phrase.
	 */
	public final NewXmlPhraseElement getPhraseElement() {
		return (NewXmlPhraseElement) getElement( PHRASE_ITEM);
	}
	public Iterator getPhraseIter() {
		return getElements( PHRASE_ITEM).iterator();
	}
	public NewXmlPhrasesObject( XmlNode node) {
		super( node);
	}
}
