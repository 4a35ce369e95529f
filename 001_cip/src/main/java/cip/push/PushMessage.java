package cip.push;

import cip.xml.XmlDocument;

/**
 * A PushMessage holds the document to push and whether its URIs may be pushed
 * even where they are not allowed by default.
 */
public class PushMessage {

	protected XmlDocument document; // The document
	/**
	 * Lets PushThread fetch URIs whose PushUri is not allowed.
	 */
	boolean allowed = false;
	protected boolean done = false;

	/**
	 * Constructor: Stores a reference to the document to push.
	 */
	public PushMessage(XmlDocument d, boolean allowed) {
		document = d;
		this.allowed = allowed;
	}

	/**
	 * Leaves document null and both flags false.
	 */
	protected PushMessage() {
	}

	public XmlDocument getDocument() {
		return document;
	}

	public boolean isDone() {
		return done;
	}
}
