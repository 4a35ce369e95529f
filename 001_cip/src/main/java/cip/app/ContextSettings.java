/*
 * Receives a value for an AppEvent; its family constant tags the messages that
 * ValueListenerDispatcher accepts.
 */
package cip.app;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface ContextSettings
    extends SystemListener {

    static final MessageFamily family      = new ValueListenerFamily();

    public void setValue(AppEvent event, int value);
}
