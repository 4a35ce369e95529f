/*
 * Lets the host drive a MIDlet's lifecycle by calling its protected startApp, pauseApp and
 * destroyApp, and keeps the MIDlet's state field and the pattern manager's enabled flag in step
 * with those calls. startApp runs only from STATE_NEW and disables the pattern manager. pauseApp
 * and destroyApp re-enable it, and destroyApp also waits for the MIDlet's threads to end.
 */
package javax.microedition.midlet;

import cip.midp.midlet.ErrorLogger;
import cip.midp.midlet.MidletHost;
import cip.midp.midlet.MidletLifecycle;
import cip.midp.ui.MidpLcduiLog;

class LifecycleAccessor implements MidletLifecycle {

	final MIDlet midlet;

    LifecycleAccessor (MIDlet mid) {
    	this.midlet = mid;
    }

    @Override
    public void startApp () {
		MidpLcduiLog.debugInterface.trace (getClass ().getName (), "startApp", "this=" + this);

		// Start calls made while the MIDlet is already active or paused do nothing.
		if (midlet.state == MidletHost.STATE_NEW) {
		    try {
			if (false) {
			    throw (MIDletStateChangeException) null;
			}
			// The state is set to active before startApp runs, so a MIDletStateChangeException has
			// to roll it back below.
			midlet.state = MidletHost.STATE_ACTIVE;
			midlet.startApp ();
			midlet.patternManager.setEnabled (false);
		    }
		    catch (MIDletStateChangeException msce) {
			midlet.state = MidletHost.STATE_NEW;
		    }
		    catch (Throwable t) {
			// Any other failure is logged, and the state stays ACTIVE.
			ErrorLogger.handleException (t);
		    }
		}
    }

    @Override
    public void pauseApp () {
		MidpLcduiLog.debugInterface.trace (getClass ().getName (), "pauseApp", "this=" + this);

		try {
		    midlet.pauseApp ();
		}
		catch (Throwable t) {
		    ErrorLogger.handleException (t);
		}
		// Pausing returns the MIDlet to STATE_NEW, so a later startApp call runs the application's
		// startApp again.
		midlet.state = MidletHost.STATE_NEW;
		midlet.patternManager.setEnabled (true);
    }


    @Override
    public  void destroyApp (boolean b) {
		MidpLcduiLog.debugInterface.trace (getClass ().getName (), "destroyApp", "this=" + this);

		try {
		    if (false) {
			throw (MIDletStateChangeException) null;
		    }
		    // The application is always asked for an unconditional destroy, whatever b holds.
		    midlet.destroyApp (true);
		}
		catch (MIDletStateChangeException msce) {
		    // ignored
		}
		catch (Throwable t) {
		    // ignored; the MIDlet's threads are stopped afterwards
		}
		midlet.state = MidletHost.STATE_PAUSED;

		// Blocks until the MIDlet's threads are gone or the retry limit runs out.
		midlet.waitForMIDletDestroyed ();

		midlet.patternManager.setEnabled (true);
    }

    @Override
    public int getState () {
	return midlet.state;
    }

    @Override
    public void dispose () {
	midlet.dispose ();
    }
}
