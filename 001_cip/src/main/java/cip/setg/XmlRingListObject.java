/*
 * Reads a document made up of repeated Ring elements. Each Ring element is mapped to an
 * XmlRingItemElement through a list field declared with the bounds 1 and 50. The node map merges
 * this list field after whatever the XmlDocument parent maps, so inherited fields are kept.
 * getRingItems copies the parsed list into a typed array.
 */
package cip.setg;

import cip.xml.XmlDocument;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;

//<xs:element name="Ring">
//<xs:complexType>
//  <xs:sequence>
//    <xs:element name="DisplayName" minOccurs="1" maxOccurs="1">
//      <xs:simpleType>
//        <xs:restriction base="xs:string">
//          <xs:maxLength value="25"/>
//        </xs:restriction>
//      </xs:simpleType>
//    </xs:element>
//    <xs:element name="FileName" minOccurs="1" maxOccurs="1">
//      <xs:simpleType>
//        <xs:restriction base="xs:string">
//          <xs:maxLength value="25"/>
//        </xs:restriction>
//      </xs:simpleType>
//    </xs:element>
//  </xs:sequence>
//</xs:complexType>
//</xs:element>

public final class XmlRingListObject extends XmlDocument
{
    private static final String RING_ITEM = "Ring";
    
    protected final XmlNodeMap[] getXmlNodeMap() {
        
        //just append on the end...
    	return XmlNodeMap.merge(
            super.getXmlNodeMap(), 
            new XmlNodeMap[] {
        		new XmlObjectListField(RING_ITEM, XmlRingItemElement.class, 1, 50),
        });
    }
    
    public final XmlRingItemElement[] getRingItems() {
        // System.arraycopy checks each element against XmlRingItemElement and throws
        // ArrayStoreException on a mismatch. An empty list yields an empty array.
        final Object[] objects = getElements(RING_ITEM).toArray();
        XmlRingItemElement[] ringItems = new XmlRingItemElement[objects.length];
        System.arraycopy(objects, 0, ringItems, 0, objects.length);
        return ringItems;
    }    
    
    
    public XmlRingListObject(XmlNode node) {
        super(node);
    }
}
