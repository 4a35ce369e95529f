/*
 * Message family with id 3587 whose endpoints are XmlDocumentProxy objects, so document handler
 * calls can be queued.
 */
package cip.push;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class XmlDocumentFamily extends MessageFamily {
	public XmlDocumentFamily() {
		super();
	}
	public short getId() {
		return 3587;
	}
    public SinkEndpoint createEndpoint(MessageSink sink) {
    	return new XmlDocumentProxy(sink);
    }
}
