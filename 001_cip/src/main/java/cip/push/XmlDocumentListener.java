/*
 * Handles one pushed document and reports results through the PushRequest; family lets the call be
 * queued as a message.
 */
package cip.push;

import cip.system.MessageFamily;
import cip.system.SystemListener;
import cip.xml.XmlDocument;

public interface XmlDocumentListener extends SystemListener {
    public static final MessageFamily family = new XmlDocumentFamily();
	public void handleDocument(XmlDocument document, PushRequest response);	
}
