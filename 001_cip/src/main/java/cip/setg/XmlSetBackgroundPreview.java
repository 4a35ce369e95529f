/*
 * Reads a SetBackgroundPreview document containing one image text field declared with true, 1, 256
 * and null. getImageFile returns its value, or null when the lookup throws
 * IllegalArgumentException.
 */
package cip.setg;

import cip.xml.XmlDocument;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

//<?xml version="1.0" encoding="UTF-8"?>
//<SetBackgroundPreview>
//  <image>Image file</image>
//</SetBackgroundPreview>

public class XmlSetBackgroundPreview extends XmlDocument
{
    private static final String IMAGE_FILE_NAME = "image";
    
    protected final XmlNodeMap[] getXmlNodeMap() {
    	return new XmlNodeMap[] {
	        // image file name
        	new XmlTextField(IMAGE_FILE_NAME, true, 1, 256, null),
		};
	}    
    
    /**
     * Callers get null instead of an exception, so they must handle a null file name.
     */
    public final String getImageFile() {
        try {
            return getStringElement(IMAGE_FILE_NAME);
        } catch(IllegalArgumentException e) {
            return null;
        }
    }    
    
    public XmlSetBackgroundPreview(XmlNode node) {
        super(node);
    }
}
