/*
 * Holds a shared SuiteDisplay instance, initially null, and an initialized flag as static package
 * state.
 */
package cip.midp.midletsuite;

// class DisplayHolder
public class DisplayHolder {

  public static SuiteDisplay instance = null;

  private final static Class displayClass = javax.microedition.lcdui.Display.class;

  static boolean initialized = false;

}
// endclass DisplayHolder
