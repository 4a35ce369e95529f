package cip.push;

import cip.xml.XmlObject;
import cip.xml.XmlPacket;
import cip.xml.XmlResponseItems;

/**
 * A PushResponse is a response from the push system for a previous push
 * request. The PushResponse is used to transmit the results from a push request
 * in a human-readable format. All properties and values sent for push are
 * collected in the body.
 */
public class PushResponse {

	protected int index;
	protected XmlPacket body = null;
	private XmlObject xmlResponse = null;

	// Construct a PushResponse
	public PushResponse(int i) {
		index = i;
	}

	// Returns the index of this response.
	public final int getIndex() {
		return index;
	}

	// Sets the Response to the equivalent of xml.
	public final void setXmlResponse(XmlObject xml) {
		xmlResponse = xml;
	}

	// Sets the Response with this object
	public final void setBody(XmlPacket apacketxml) {
		body = apacketxml;
	}

	// Add a name/value response status to the xml
	public final void addItem(int pindex, String pname, String pvalue, String pstatus) {
		if (body == null) {
			body = new XmlResponseItems();
		}
		((XmlResponseItems) body).addItem(pindex, pname, pvalue, pstatus);
	}

	// Returns xml response if set, or results if not
	public final String getBodyText() {
		// Prefers the XML response. If neither is set, body is null and toXml cannot be called.
		return (xmlResponse == null) ? body.toXml() : xmlResponse.xmlToString();
	}

}
