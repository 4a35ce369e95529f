/*
 * Registers text listeners under a name and carries an enabled flag.
 */
package cip.app;

public interface AppManager {
    void addListener(String name, TextListener listener);
    void removeListener(String name, TextListener listener);
    void setEnabled(boolean enabled);
    boolean isEnabled();
}
