/*
 * Turns each AppListener callback into a ParameterizedMessage of the family in scope and hands it
 * to the sink kept by SinkEndpoint, so callers reach a message sink through plain method calls.
 * Each callback has a fixed message id: prompt 0, notify 1, status 2, label 3, soft key 4.
 */
package cip.app;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class PromptSender
    extends SinkEndpoint
    implements AppListener {
    public PromptSender(MessageSink sink) {
        super(sink);
    }

    public void onPrompt() {
        getSink()
            .sinkMessage(
                new ParameterizedMessage(family, this, (short) 0));
    }

    public void onNotify() {
        getSink()
            .sinkMessage(
                new ParameterizedMessage(family, this, (short) 1));
    }

    public void onStatus() {
        getSink()
            .sinkMessage(
                new ParameterizedMessage(family, this, (short) 2));
    }

    /**
     * The key id is boxed as an Integer because message parameters are objects.
     */
    public void onSoftKey(int keyId) {
        getSink()
            .sinkMessage(
                new ParameterizedMessage(family,
                                         this,
                                         (short) 4,
                                         new Integer(keyId)));
    }

    /**
     * A null label is refused before anything is sent, and the label is copied into a new String
     * that becomes the message's only parameter.
     */
    public void onLabel(String label) {
    	if (label == null)
    	    throw new NullPointerException("Null String Argument");
        getSink().sinkMessage(
                new ParameterizedMessage(family, this, (short) 3,
                		new String(label)));
    }


}
