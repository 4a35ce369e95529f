/*
 * Declares an XML document type whose node map holds no fields, so no child elements are mapped
 * from the wrapped node.
 */
package cip.setg;

import cip.xml.XmlDocument;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;

public class XmlCancelBgPreview extends XmlDocument
{    
    protected final XmlNodeMap[] getXmlNodeMap() {
    	return new XmlNodeMap[] {
	    };
	}
    
    public XmlCancelBgPreview(XmlNode node) {
        super(node);
    }
}
