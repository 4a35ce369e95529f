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

    /* The same states under the names the lock items use. */
    public final static NamedState LOCKED = LEFT;
    public final static NamedState UNLOCKED = RIGHT;
    public final static NamedState RESTRICTED = CENTER;
    public final static NamedState locked = LEFT;
    public final static NamedState unlocked = RIGHT;
    public final static NamedState authenticated = CENTER;
    public final static NamedState lockedKey = LEFT;
    public final static NamedState unlockedKey = RIGHT;
    public final static NamedState authenticatedKey = CENTER;
    public final static NamedState ON = LEFT;
    public final static NamedState OFF = RIGHT;
    public final static NamedState NEXT = CENTER;
}
