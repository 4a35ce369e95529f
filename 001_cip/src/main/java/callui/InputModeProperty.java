/*
 * The call screen's dial input mode, property device.system.modules.callui.dialinputmode: 1 when
 * the keypad dials digits (dial input on), 0 when it types letters (alpha input).
 */
package callui;

import cip.props.IntegerProperty;

public class InputModeProperty extends IntegerProperty {
    public static final int ALPHA = 0;
    public static final int DIAL = 1;

    public InputModeProperty() {
        super(DIAL);
    }

    /** Sets the mode; anything but ALPHA and DIAL is refused. */
    public boolean setMode(int mode) {
        return (mode == ALPHA || mode == DIAL) && setValue(mode);
    }

    public int getMode() {
        return getValue();
    }

    /** Dial input is on: the keypad dials digits. */
    public boolean isDialMode() {
        return getValue() == DIAL;
    }

    /** Same as isDialMode. */
    public boolean isEnabled() {
        return isDialMode();
    }

    /** Same as isDialMode. */
    public boolean isOn() {
        return isDialMode();
    }

    /** Same as isDialMode: letters typed are turned into their digits. */
    public boolean isNumericInput() {
        return isDialMode();
    }

    /** Dial input is off: the keypad types letters. */
    public boolean isAlphaMode() {
        return getValue() == ALPHA;
    }
}
