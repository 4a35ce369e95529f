/*
 * Maps a tone element: a type string t, an integer d, eight signed values i4 to c1, and lists of
 * parts and repeats parsed into XmlPartsElement and XmlRepeatElement.
 */
package cip.localization;

import cip.xml.XmlDocument;
import cip.xml.XmlIntegerField;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;
import cip.xml.XmlStringField;

import java.util.Iterator;

public final class NewXmlToneElement extends XmlDocument {
	private static final String TYPE = "t";
	private static final String DESC = "d";
	private static final String I4 = "i4";
	private static final String C4 = "c4";
	private static final String I3 = "i3";
	private static final String C3 = "c3";
	private static final String I2 = "i2";
	private static final String C2 = "c2";
	private static final String I1 = "i1";
	private static final String C1 = "c1";
	private static final String PARTS = "part";
	private static final String REPEAT = "repeat";
	
	@Override
	protected final XmlNodeMap[] getXmlNodeMap() {
		// The eight i and c fields are flagged false, fall back to 0 and are bounded -0x8000 to
		// 0x7FFF, which is -32768 to 32767, the signed 16-bit range. d spans 0 to 65535, the
		// unsigned 16-bit range. Example: 40000 lies outside the i2 bounds but inside those of d.
		return XmlNodeMap.merge( super.getXmlNodeMap(), new XmlNodeMap[] {
			new XmlStringField(  TYPE, true, 	0, 		20), 		// t
			new XmlIntegerField( DESC, true, 	0, 		65535), 	// d
			new XmlIntegerField( I4, 	false, 	-0x8000, 0x7FFF, 0), 		// i4
			new XmlIntegerField( C4, 	false, 	-0x8000, 0x7FFF, 0), 		// c4
			new XmlIntegerField( I3, 	false, 	-0x8000, 0x7FFF, 0), 		// i3
			new XmlIntegerField( C3, 	false, 	-0x8000, 0x7FFF, 0), 		// c3
			new XmlIntegerField( I2, 	false, 	-0x8000, 0x7FFF, 0), 		// i2
			new XmlIntegerField( C2, 	false, 	-0x8000, 0x7FFF, 0), 		// c2
			new XmlIntegerField( I1, 	false, 	-0x8000, 0x7FFF, 0), 		// i1
			new XmlIntegerField( C1, 	false, 	-0x8000, 0x7FFF, 0), 		// c1
			new XmlObjectListField( PARTS, XmlPartsElement.class, 0, 	8), 	// part
			new XmlObjectListField( REPEAT, XmlRepeatElement.class, 0, 	1)	 	// repeat
		});
	}
	public final String getType() {
		return getStringAttribute( TYPE);
	}
	public final int getDesc() {
		return getIntegerAttribute( DESC);
	}
	public final int getI4() {
		return getIntegerAttribute( I4);
	}
	public final int getC4() {
		return getIntegerAttribute( C4);
	}
	public final int getI3() {
		return getIntegerAttribute( I3);
	}
	public final int getC3() {
		return getIntegerAttribute( C3);
	}
	public final int getI2() {
		return getIntegerAttribute( I2);
	}
	public final int getC2() {
		return getIntegerAttribute( C2);
	}
	public final int getI1() {
		return getIntegerAttribute( I1);
	}
	public final int getC1() {
		return getIntegerAttribute( C1);
	}
	/**
	 * @return the XmlPartsElement
	 */
	public final XmlPartsElement getParts(){
		// Returns a single part element, while getPartsIter walks the whole list, whose limits are
		// 0 and 8; the repeat list has limits 0 and 1.
		return (XmlPartsElement) getElement(PARTS);
	}
	/**
	 * @return the XmlRepeatElement
	 */
	public final XmlRepeatElement getRepeat(){
		return (XmlRepeatElement) getElement(REPEAT);
	}
	public final Iterator getPartsIter() {
		return getElements( PARTS).iterator();
	}
	public NewXmlToneElement( XmlNode node) {
		super( node);
	}
}
