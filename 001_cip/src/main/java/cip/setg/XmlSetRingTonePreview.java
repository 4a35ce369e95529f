/*
 * Reads a SetRingTonePreview document containing one ringTone text field declared with true, 1,
 * 256 and null. getRingToneFile returns its value, or null when the lookup throws
 * IllegalArgumentException. XmlSetRingTone inherits both the mapping and the getter.
 */
package cip.setg;

import cip.xml.XmlDocument;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

//<?xml version="1.0" encoding="UTF-8"?>
//<SetRingTonePreview>
//  <ringTone>Ringtone file</ringTone>
//</SetRingTonePreview>

public class XmlSetRingTonePreview extends XmlDocument
{
    private static final String RING_TONE_FILE_NAME = "ringTone";
    
    protected final XmlNodeMap[] getXmlNodeMap() {
    	return new XmlNodeMap[] {
	        // ring tone file name
        	new XmlTextField(RING_TONE_FILE_NAME, true, 1, 256, null),
		};
	}    
    
    /**
     * Callers get null instead of an exception, so they must handle a null file name.
     */
    public final String getRingToneFile() {
        try {
            return getStringElement(RING_TONE_FILE_NAME);
        } catch(IllegalArgumentException e) {
            return null;
        }
    }    
    
    public XmlSetRingTonePreview(XmlNode node) {
        super(node);
    }
}
