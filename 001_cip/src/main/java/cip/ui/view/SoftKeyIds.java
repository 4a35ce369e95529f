/*
 * Holds one shared NamedState for each of the left, right and centre soft keys.
 */
package cip.ui.view;

import cip.app.NamedState;

public final class SoftKeyIds
{
    /**
     * Each constant is created once, when the class loads.
     */
    public final static NamedState LEFT = NamedState.create();

    public final static NamedState RIGHT = NamedState.create();

    public final static NamedState CENTER = NamedState.create();
}
