/*
 * The media manager's key feedback interface: the tone of a pressed key, played in the given
 * direction until stopTone. The media manager registers it under this class.
 */
package cip.mmgr;

import cip.app.KeyEvent;
import cip.system.SystemListener;

public interface IMediaManagerUserInput extends SystemListener {

    void playTone(KeyEvent key, ToneDirection direction) throws MediaManagerException;

    void stopTone() throws MediaManagerException;

    /** Plays the DTMF tone of a key for the given milliseconds, in the given direction. */
    void dtmfBurst(KeyEvent key, ToneDirection direction, int duration) throws MediaManagerException;

    /** Turns the tone of the held star key into the tone of a plus (long press of star). */
    void convertStarToPlus();
}
