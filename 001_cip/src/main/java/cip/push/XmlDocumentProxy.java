/*
 * XmlDocumentListener endpoint that posts each document and its request to the sink as message id
 * 1 of the document family, for XmlDocumentSink to replay.
 */
package cip.push;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;
import cip.xml.XmlDocument;

public final class XmlDocumentProxy extends SinkEndpoint implements XmlDocumentListener {

	public XmlDocumentProxy(MessageSink sink)	{
		super(sink);
	}

	public void handleDocument(XmlDocument document, PushRequest response) {
		getSink().sinkMessage(new ParameterizedMessage(family, this, (short) 1, document, response));
	}
	
}
