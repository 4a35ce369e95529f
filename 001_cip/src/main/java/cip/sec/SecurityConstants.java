/*
 * Provides two distinct named states, each created once when the class loads.
 */
package cip.sec;

import cip.app.NamedState;
import cip.comp.ComponentContext;

public final class SecurityConstants extends ComponentContext {

    public static final NamedState appOne = NamedState.create();
    public static final NamedState appTwo = NamedState.create();
}
