/*
 * Timer task that, when run, registers the MIDlet's JAD URL through the Launcher's default
 * registration.
 */
package javax.microedition.midlet;

import cip.push.Launcher;

import java.util.TimerTask;

class NextAppLauncher extends TimerTask {

	final MIDlet midlet;

	NextAppLauncher (MIDlet mid) {
		midlet = mid;
	}

    @Override
    public void run() {
    	Launcher.registerWithDefault (midlet.midletInfo.jadUrl);
    }

}
