/*
 * Maps a skin document that has an alignment attribute plus lists of font items and font
 * references, with counts, iterators and single-element access for each list.
 */
package cip.localization;

import cip.xml.XmlDocument;
import cip.xml.XmlNameFilter;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;
import cip.xml.XmlStringField;

import java.util.Iterator;

public final class NewXmlSkinObject extends XmlDocument {
	private static final String ALIGNMENT = "alignment";
	private static final String FONT_ITEM = "fontItem";
	private static final String FONT_REFERENCE = "fontReference";
	
	@Override
	protected final XmlNodeMap[] getXmlNodeMap() {
		// Alignment is flagged false, has a fallback of left and is bounded 0 to 6; the font item
		// list has limits 0 and 8, and the reference list 0 and 16.
		return XmlNodeMap.merge( super.getXmlNodeMap(), new XmlNodeMap[] {
			new XmlStringField( 	ALIGNMENT, false, 	0, 6, 	"left"), 	// alignment
			new XmlObjectListField( FONT_ITEM, 		NewXmlFontItem.class, 	0, 8), 		// fontItem
			new XmlObjectListField( FONT_REFERENCE, NewXmlFontReference.class, 0, 16) 	// fontReference
		});
	}
	public final String getAlignment() {
		return getStringAttribute( ALIGNMENT);
	}
	/**
	 * @return the number of NewXmlFontItem nodes
	 */
	public int getFontItemCount(){
		// Counting filters on the same name constant as the list field and the iterator.
		return countElements( new XmlNameFilter(FONT_ITEM));
	}
	/**
	 * @return the number of NewXmlFontReference nodes
	 */
	public int getFontRefCount(){
		return countElements( new XmlNameFilter(FONT_REFERENCE));
	}
	
	public final Iterator getFontItemIter() {
		return getElements( FONT_ITEM).iterator();
	}
	public final Iterator getFontRefIter() {
		return getElements( FONT_REFERENCE).iterator();
	}

	/**
	 * Returns one element cast to its type; the iterators reach all of them.
	 */
	public final NewXmlFontItem getFontItem() {
		return (NewXmlFontItem) getElement( FONT_ITEM);
	}

	public final NewXmlFontReference getFontReference() {
		return (NewXmlFontReference) getElement( FONT_REFERENCE);
	}
	public NewXmlSkinObject( XmlNode node) {
		super( node);
	}
}
