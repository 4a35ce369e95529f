package cip.callagent;

import cip.app.KeyEvent;

/**
 * Takes the dial pad while a call is dialing: a key going down and coming up.
 */
public interface KeyPadListener
{
    void keyDown(KeyEvent key);

    void keyUp(KeyEvent key);
}
