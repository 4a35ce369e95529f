/*
 * The display's brightness setting, a step from 0 to 15.
 */
package cip.setg;

import cip.props.IntegerProperty;

public class BrightnessProperty extends IntegerProperty {
    public static final int MIN = 0;
    public static final int MAX = 15;

    public BrightnessProperty(int value) {
        super(value);
    }

    public BrightnessProperty() {
        this(10);
    }

    /**
     * Refuses (returns false for) a value outside MIN..MAX.
     */
    public boolean setValue(int value) {
        return value >= MIN && value <= MAX && super.setValue(value);
    }
}
