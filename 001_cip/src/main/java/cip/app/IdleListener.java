/*
 * Listener type with no callbacks of its own; it only defines its message family.
 */
package cip.app;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface IdleListener
    extends SystemListener {

    static final MessageFamily family      = new IdleListenerFamily();
}
