package cip.localization;

import cip.app.KeyEvent;
import cip.pool.StringValue2;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Keypad text entry (KATE): the input modes of text fields and the characters each key of the
 * keypad enters in a mode (ITU-T E.161 letters for the built-in locale). Modes are compared by
 * reference, so the synonyms below are the same objects.
 */
public class KateProperty extends Property {

    /** Digits only. */
    public static final StringValue2 NUMERIC_MODE = new StringValue2("numeric");
    public static final StringValue2 MODE_NUMERIC = NUMERIC_MODE;
    public static final StringValue2 NUMERIC = NUMERIC_MODE;
    /** Digits; a key sends its digit at once. */
    public static final StringValue2 DIGIT_MODE = new StringValue2("digit");
    /** Digits and the decimal point ('*'). */
    public static final StringValue2 DECIMAL_MODE = new StringValue2("decimal");
    public static final StringValue2 MODE_DECIMAL = DECIMAL_MODE;
    public static final StringValue2 DECIMAL_INPUT = DECIMAL_MODE;
    /** Dialing: digits, '*', '#' and '+'. */
    public static final StringValue2 PHONE_MODE = new StringValue2("phone");
    public static final StringValue2 MODE_PHONE = PHONE_MODE;
    public static final StringValue2 DIAL_MODE = PHONE_MODE;
    public static final StringValue2 DIAL_INPUT = PHONE_MODE;
    public static final StringValue2 f = PHONE_MODE;
    /** Multi-tap text, upper case. */
    public static final StringValue2 UPPERCASE_MODE = new StringValue2("upper");
    public static final StringValue2 MODE_UPPERCASE = UPPERCASE_MODE;
    /** Multi-tap text, lower case. */
    public static final StringValue2 LOWERCASE_MODE = new StringValue2("lower");
    public static final StringValue2 MODE_LOWERCASE = LOWERCASE_MODE;
    /** Multi-tap text, the default of text fields. */
    public static final StringValue2 TEXT_MODE = new StringValue2("text");
    public static final StringValue2 MODE_TEXT = TEXT_MODE;
    public static final StringValue2 TEXT_INPUT = TEXT_MODE;
    public static final StringValue2 ALPHA = TEXT_MODE;
    public static final StringValue2 ALPHANUMERIC = TEXT_MODE;
    public static final StringValue2 DEFAULT = TEXT_MODE;
    public static final StringValue2 DEFAULT_MODE = TEXT_MODE;
    /** Each key sends the first character of its text at once. */
    public static final StringValue2 DIRECT_MODE = new StringValue2("direct");
    /** Digits only, and the field keeps its length. */
    public static final StringValue2 RESTRICTED = new StringValue2("restricted");
    /** Digits and ':' ('*'). */
    public static final StringValue2 COLON = new StringValue2("colon");
    /** Text entry in which the navigation keys do not move the cursor. */
    public static final StringValue2 NO_NAVIGATION = new StringValue2("nonavigation");
    /** Digits and '.' ('*'): IP addresses. */
    public static final StringValue2 INSTANCE = new StringValue2("ipaddress");
    /** The default style of a text field. */
    public static final int DEFAULT_STYLE = 0;

    /** Letters of the keys '0' to '9' in the text modes. */
    private static final String[] LETTERS = {
        " 0", ".,?!'\"1-()@/:_", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"
    };

    /**
     * @param mode the value of an input mode
     * @param key a key of the keypad
     * @return the characters the key enters in that mode, in multi-tap order; "" for none
     */
    public String getKeyCharacters(final String mode, final KeyEvent key) {
        final char c = key.toString().charAt(0);
        final boolean digit = c >= '0' && c <= '9';
        if (mode.equals(TEXT_MODE.getValue()) || mode.equals(LOWERCASE_MODE.getValue())
            || mode.equals(DIRECT_MODE.getValue()) || mode.equals(NO_NAVIGATION.getValue())) {
            return digit ? LETTERS[c - '0'] : String.valueOf(c);
        }
        if (mode.equals(UPPERCASE_MODE.getValue())) {
            return digit ? LETTERS[c - '0'].toUpperCase() : String.valueOf(c);
        }
        if (digit) {
            return String.valueOf(c);
        }
        if (c == '*') {
            if (mode.equals(DECIMAL_MODE.getValue()) || mode.equals(INSTANCE.getValue())) {
                return ".";
            }
            if (mode.equals(COLON.getValue())) {
                return ":";
            }
            if (mode.equals(PHONE_MODE.getValue())) {
                return "*+";
            }
        }
        if (c == '#' && mode.equals(PHONE_MODE.getValue())) {
            return "#";
        }
        return "";
    }

    public void readAttributes(final DataInput in) throws IOException {
    }

    public void writeAttributes(final DataOutput out) throws IOException {
    }

    public int getClassVersion() {
        return 1;
    }
}
