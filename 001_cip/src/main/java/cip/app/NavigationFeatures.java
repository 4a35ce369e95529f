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

    /* The directions and the select key, in the numbering of the keys above. */
    public static final NavigationFeatures UP = KEY_1;
    public static final NavigationFeatures DOWN = KEY_2;
    public static final NavigationFeatures LEFT = KEY_3;
    public static final NavigationFeatures RIGHT = KEY_4;
    public static final NavigationFeatures UP_RIGHT = KEY_5;
    public static final NavigationFeatures DOWN_RIGHT = KEY_6;
    public static final NavigationFeatures UP_LEFT = KEY_7;
    public static final NavigationFeatures DOWN_LEFT = KEY_8;
    public static final NavigationFeatures SELECT = KEY_9;

    /* List navigation names of the same keys. */
    public static final NavigationFeatures PREVIOUS = UP;
    public static final NavigationFeatures NEXT = DOWN;
    public static final NavigationFeatures BACK = LEFT;

    /* The first and the last position of a list; no navigation key of its own. */
    public static final NavigationFeatures HOME = new NavigationFeatures();
    public static final NavigationFeatures END = new NavigationFeatures();
}
