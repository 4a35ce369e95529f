/*
 * Receives text; its family constant tags the messages TextListenerDispatcher accepts.
 */
package cip.app;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface TextListener
    extends SystemListener {

    static final MessageFamily family = new TextListenerFamily();

    public void setText(String text);
}
