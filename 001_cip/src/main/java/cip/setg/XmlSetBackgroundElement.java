/*
 * Reads one background element holding image and icon file names as text fields. Both fields are
 * declared with true, 1 and 256, in line with the schema's minimum length of 1 and maximum of 256.
 * The getters return each value by the same element name that the node map declares.
 */
package cip.setg;

import cip.xml.XmlElementObject;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

// <xs:complexType name="Background">
// <xs:sequence>
//   <xs:element name="image" minOccurs="1" maxOccurs="1">
//     <xs:simpleType>
//       <xs:restriction base="xs:string">
//         <xs:maxLength value="256"/>
//         <xs:minLength value="1"/>
//       </xs:restriction>
//     </xs:simpleType>
//   </xs:element>
//   <xs:element name="icon" minOccurs="1" maxOccurs="1">
//     <xs:simpleType>
//       <xs:restriction base="xs:string">
//         <xs:maxLength value="256"/>
//         <xs:minLength value="1"/>
//       </xs:restriction>
//     </xs:simpleType>
//   </xs:element>
// </xs:sequence>
// </xs:complexType>
//

public class XmlSetBackgroundElement extends XmlElementObject
{
    private static final String IMAGE_FILE_NAME = "image";
    private static final String ICON_FILE_NAME = "icon";
    
    /**
     * Field order follows the schema's sequence, image first and then icon.
     */
    protected final XmlNodeMap[] getXmlNodeMap() {        
        return new XmlNodeMap[] {
	        // image file name
        	new XmlTextField(IMAGE_FILE_NAME, true, 1, 256),
	        
	        // icon file name
        	new XmlTextField(ICON_FILE_NAME, true, 1, 256),
		};
	}
    
    public final String getImageFileName() {
        return getStringElement(IMAGE_FILE_NAME);
    }
    
    public final String getIconFileName() {
        return getStringElement(ICON_FILE_NAME);
    }
    
    public XmlSetBackgroundElement(XmlNode node) {
        super(node);
    }
}
