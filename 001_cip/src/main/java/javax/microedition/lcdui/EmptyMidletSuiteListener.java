package javax.microedition.lcdui;

import cip.midp.midletsuite.SuiteDisplay;

/**
 * Registered in DisplayHolder by Display's static initialisation: creates the Display of a
 * starting MIDlet, whose constructor only this package may call.
 */
class EmptyMidletSuiteListener implements SuiteDisplay {

	@Override
	public Display createDisplay() {
		return new Display();
	}
}
