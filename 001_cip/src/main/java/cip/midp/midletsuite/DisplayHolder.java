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

  /**
   * @return the instance, after the static initialisation of Display has set it
   */
  public static synchronized SuiteDisplay getInstance() {
    if (!initialized) {
      try {
        Class.forName(displayClass.getName(), true, displayClass.getClassLoader());
      }
      catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      initialized = true;
    }
    return instance;
  }

}
// endclass DisplayHolder
