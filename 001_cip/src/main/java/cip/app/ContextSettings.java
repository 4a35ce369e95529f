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

    /* Other names of the family above. */
    static final MessageFamily FAMILY = family;
    static final MessageFamily CONTEXT_FAMILY = family;
    static final MessageFamily SWITCH_EVENT_FAMILY = family;
    static final MessageFamily keyFamily = family;

    public void setValue(AppEvent event, int value);
}
