/*
 * The display's viewing angle setting, a step from 0 to 8.
 */
package cip.setg;

import cip.props.IntegerProperty;

public class AngleProperty extends IntegerProperty {
    public static final int MIN = 0;
    public static final int MAX = 8;

    public AngleProperty(int value) {
        super(value);
    }

    public AngleProperty() {
        this(4);
    }

    /**
     * Refuses (returns false for) a value outside MIN..MAX.
     */
    public boolean setValue(int value) {
        return value >= MIN && value <= MAX && super.setValue(value);
    }
}
