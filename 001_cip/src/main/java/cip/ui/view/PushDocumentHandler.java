/*
 * Used for every type passed to MainScreen.registerClasses; whenever the message handler is
 * missing or isAllowed returns false the fallback handler receives the document, so it must be set
 * then.
 */
package cip.ui.view;

import cip.xml.XmlDocument;

/**
 * Hands pushed documents to the message handler set on MainScreen, or to the
 * fallback handler.
 */
final class PushDocumentHandler implements cip.push.XmlDocumentListener {

	@Override
	public void handleDocument(XmlDocument document, cip.push.PushRequest sync) {
		if (MainScreen.messageHandler != null && sync.isAllowed()) {
			MainScreen.messageHandler.handleDocument(document, sync);
		} else {
			MainScreen.fallbackHandler.handleDocument(document, sync);
		}
	}

}
