/*
 * Holds one document listener: setHandler and addListener both replace it, and removeListener
 * clears it whatever arguments are passed.
 */
package cip.push;

import cip.system.SystemListener;

class XmlHandlerBinding implements XmlListenerBinding {

	protected XmlDocumentListener handler;

	public void setHandler(XmlDocumentListener h) {
		handler = h;
	}
	
	public void addListener(SystemListener l, Class family) {
		handler = (XmlDocumentListener) l;
	}

	public void removeListener(SystemListener l, Class family) {
		handler = null;
	}

}
