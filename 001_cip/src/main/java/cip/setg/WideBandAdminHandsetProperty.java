/*
 * Holds a three-way wideband mode as an integer, which defaults to 0. Value 1 forces wideband on
 * and 2 forces it off. Value 0 defers to MediaManager's manufacturing bit. Any other value counts
 * as off in isWidebandEnabled but gets the same label as 0 in toString. applyMode sets and commits
 * only when the mode actually differs, and returns whether it did.
 */
package cip.setg;

import cip.localization.Phrases;
import cip.mmgr.MediaManager;
import cip.props.IntegerProperty;

public final class WideBandAdminHandsetProperty extends IntegerProperty
{
    public WideBandAdminHandsetProperty() {
        this(0);
    }
    
    public WideBandAdminHandsetProperty(int value) {
        super(value);
    }
    
    public boolean isWidebandEnabled() {
        switch (getValue()) {
            case 0:
                return MediaManager.isMfgBitWidebandHandsetEnabled();
            case 1:
                return true;
            case 2:
                return false;
            default:
                return false;
        }
    }

    public String toString() {
        switch (getValue()) {
            case 0:
                return Phrases.getPhrase(931);
            case 1:
                return Phrases.getPhrase(772);
            case 2:
                return Phrases.getPhrase(773);
            default:
                return Phrases.getPhrase(931);
        }
    }    
    
    /**
     * Returning false on an unchanged mode lets callers skip follow-up work, and it avoids a
     * redundant commit.
     */
    public boolean applyMode(int mode) {
        boolean changed = false;
        
        if (getValue() != mode) {
            setValue(mode);
            commit();
            changed = true;
        }
        
        return changed;
    }
}
