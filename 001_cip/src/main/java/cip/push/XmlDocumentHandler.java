/*
 * Pairs a document class with the listener that handles it and registers itself in XmlRegistry on
 * construction. PushThread calls handle with the pending request, and unregister removes the
 * registry entry for its document class.
 */
package cip.push;

import cip.xml.XmlDocument;

public final class XmlDocumentHandler {
	private final XmlHandlerBinding handlerBinding = new XmlHandlerBinding();
	private final Class documentClass;

	public XmlDocumentHandler(XmlDocumentListener l, Class document) {
		handlerBinding.setHandler(l);
		XmlRegistry.register(document, this);
		this.documentClass = document;
	}

	void handle(XmlDocument document, PushRequest response) {
		handlerBinding.handler.handleDocument(document, response);		
	}

	public void unregister() {
		XmlRegistry.unregister(this);
	}

	Class getDocumentClass() {
		return documentClass;
	}

}
