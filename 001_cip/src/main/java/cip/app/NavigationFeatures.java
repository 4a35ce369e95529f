/*
 * Closed set of nine identifiers, KEY_1 to KEY_9, built on Identifiable. The private constructor
 * prevents other instances, so code can compare them by identity. They are a separate type from
 * KeyEvent, even though KeyEvent has constants with the same names.
 */
package cip.app;

import cip.pool.Identifiable;

public class NavigationFeatures extends Identifiable {

    private NavigationFeatures() {
    }

    public static final NavigationFeatures KEY_1 = new NavigationFeatures();
    public static final NavigationFeatures KEY_2 = new NavigationFeatures();
    public static final NavigationFeatures KEY_3 = new NavigationFeatures();
    public static final NavigationFeatures KEY_4 = new NavigationFeatures();
    public static final NavigationFeatures KEY_5 = new NavigationFeatures();
    public static final NavigationFeatures KEY_6 = new NavigationFeatures();
    public static final NavigationFeatures KEY_7 = new NavigationFeatures();
    public static final NavigationFeatures KEY_8 = new NavigationFeatures();
    public static final NavigationFeatures KEY_9 = new NavigationFeatures();
}
