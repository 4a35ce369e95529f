/*
 * Reads a SetBackground document whose single background element is mapped to an
 * XmlSetBackgroundElement through a list field declared with 1 and 1. getBackground converts the
 * parsed list to a typed array and returns its first element.
 */
package cip.setg;

import cip.xml.XmlDocument;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;

// <?xml version="1.0" encoding="UTF-8"?>
// <SetBackground>
//      <background>
//          <image>Image file</image>
//          <icon>Thumbnail icon file</icon>
//      </background>
// </SetBackground>
//

public class XmlSetBackground extends XmlDocument
{
    private static final String BACKGROUND = "background";
    
    protected final XmlNodeMap[] getXmlNodeMap() {        
        return new XmlNodeMap[] {
	        // background
        	new XmlObjectListField(BACKGROUND, XmlSetBackgroundElement.class, 1, 1),
		};
	}
    
    public final XmlSetBackgroundElement getBackground() {
        final Object[] objects = getElements(BACKGROUND).toArray();
        XmlSetBackgroundElement[] elements = new XmlSetBackgroundElement[objects.length];
        System.arraycopy(objects, 0, elements, 0, objects.length);
        // If no background element was parsed, the array is empty and this index throws
        // ArrayIndexOutOfBoundsException. Any extra elements beyond the first are ignored.
        return elements[0];
    }
    
    public XmlSetBackground(XmlNode node) {
        super(node);
    }
}
