/*
 * Reads one Ring element that carries a DisplayName and a FileName text field. The node map
 * declares both fields with the values true, 0 and 25, in line with the schema above, and each
 * getter looks its field up by the same element name.
 */
package cip.setg;

import cip.xml.XmlElementObject;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

//<xs:complexType name="Ring">
//<xs:sequence>
//  <xs:element name="DisplayName" minOccurs="1" maxOccurs="1">
//    </xs:element>
//  <xs:element name="FileName" minOccurs="1" maxOccurs="1">
//    </xs:element>
//</xs:sequence>
//</xs:complexType>


public class XmlRingItemElement extends XmlElementObject 
{
    /**
     * The same constants feed both the node map and the getters, which keeps the names used for
     * declaring and for reading identical.
     */
    private static final String DISPLAYNAME = "DisplayName";
    private static final String FILENAME = "FileName";
    
    protected XmlNodeMap[] getXmlNodeMap() {        
        return new XmlNodeMap[] {
            // displayName
        	new XmlTextField(DISPLAYNAME, true, 0, 25),
            
            // fileName
        	new XmlTextField(FILENAME, true, 0, 25),
		};
	}
    
    public final String getDisplayName() {
        return getStringElement(DISPLAYNAME);
    }
    
    public final String getFileName() {
        return getStringElement(FILENAME);
    }
    
    public XmlRingItemElement(XmlNode node) {
        super(node);
    }
}
