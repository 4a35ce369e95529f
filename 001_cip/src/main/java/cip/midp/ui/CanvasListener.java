/*
 * Defines the calls for a canvas listener: a reset and an enabled state. These travel as messages
 * of the StateFamily family, with ids 1 and 2.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface CanvasListener extends SystemListener {

    /**
     * family id
     */
    MessageFamily family = new StateFamily();

    /**
     * reset
     */
    void reset();

    /**
     * set state
     * @param enabled
     */
    void setState(boolean enabled);
}
