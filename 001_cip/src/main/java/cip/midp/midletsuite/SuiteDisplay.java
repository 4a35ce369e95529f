/*
 * Creates the Display of a running MIDlet. javax.microedition.lcdui registers the implementation
 * in DisplayHolder when its Display class is initialised.
 */
package cip.midp.midletsuite;

import javax.microedition.lcdui.Display;

public interface SuiteDisplay {

  /**
   * Creates the Display of the MIDlet whose context is attached to the calling thread's group;
   * the display registers its accessor in that context.
   */
  Display createDisplay();
}
