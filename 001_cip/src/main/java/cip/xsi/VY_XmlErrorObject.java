/*
 * Error document whose output never depends on its node: it declares no fields, errorCode is fixed
 * at -1, and xmlToString always returns the same CiscoIPPhoneError text.
 */
package cip.xsi;

import cip.xml.XmlDocument;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;

public final class VY_XmlErrorObject extends XmlDocument
{        
	public final int errorCode = -1;
      
    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        return new XmlNodeMap[]{};
    }
    
    public String xmlToString()
    {
    	return "<CiscoIPPhoneError Number=\"-1\"></CiscoIPPhoneError>";    	
    }

    public VY_XmlErrorObject(XmlNode xmlNode)
    {
        super(xmlNode);
    }
}
