/*
 * Provides two distinct named states, each created once when the class loads.
 */
package cip.sec;

import cip.app.NamedState;

public final class SecurityConstants {

    public static final NamedState appOne = NamedState.create();
    public static final NamedState appTwo = NamedState.create();
}
