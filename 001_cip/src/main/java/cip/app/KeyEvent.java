/*
 * Keeps one shared KeyEvent per keypad character, and fromChar maps a character to its constant.
 * Characters without a constant go through an optional table set by setCustomKeys. That table maps
 * a character's string to another string, whose first character is then looked up again. Because
 * instances are only created here, KeyEvents can be compared by identity.
 */
package cip.app;

import java.util.Hashtable;

public final class KeyEvent {

    public final char character;

    private KeyEvent(char c) {
        character = c;
    }

    public String toString() {
        return String.valueOf(character);
    }

    public static KeyEvent fromChar(char c ) {
        switch ( c ) {
        case '1':
            return KEY_1;
        case '2':
            return KEY_2;
        case '3':
            return KEY_3;
        case '4':
            return KEY_4;
        case '5':
            return KEY_5;
        case '6':
            return KEY_6;
        case '7':
            return KEY_7;
        case '8':
            return KEY_8;
        case '9':
            return KEY_9;
        case '0':
            return KEY_0;
        case '*':
            return KEY_STAR;
        case '#':
            return KEY_HASH;
        case '+':
            return KEY_PLUS;
        case 'A':
            return KEY_A;
        case 'B':
            return KEY_B;
        case 'C':
            return KEY_C;
        case 'D':
            return KEY_D;
        default:
            // Other characters are mapped through the custom key table
            try{
             // With no table, or no entry for the character, the result is null. For example, if
             // the table maps "x" to "5", fromChar('x') returns KEY_5 through a second call.
             if (customKeys == null) return null;
             String customKey = (String)customKeys.get(String.valueOf(c));
             if (customKey == null) return null;
             return fromChar(customKey.charAt(0));

            }catch(Exception ex){}
        }
        return null;
    }

    /**
     * Shared by all callers, so replacing the table affects every later lookup.
     */
    private static Hashtable customKeys;
    public static void setCustomKeys(Hashtable c){customKeys=c;}
    public static final KeyEvent KEY_1 = new KeyEvent( '1' );
    public static final KeyEvent KEY_2 = new KeyEvent( '2' );
    public static final KeyEvent KEY_3 = new KeyEvent( '3' );
    public static final KeyEvent KEY_4 = new KeyEvent( '4' );
    public static final KeyEvent KEY_5 = new KeyEvent( '5' );
    public static final KeyEvent KEY_6 = new KeyEvent( '6' );
    public static final KeyEvent KEY_7 = new KeyEvent( '7' );
    public static final KeyEvent KEY_8 = new KeyEvent( '8' );
    public static final KeyEvent KEY_9 = new KeyEvent( '9' );
    public static final KeyEvent KEY_0 = new KeyEvent( '0' );
    public static final KeyEvent KEY_STAR = new KeyEvent( '*' );
    public static final KeyEvent KEY_HASH = new KeyEvent( '#' );
    public static final KeyEvent KEY_A = new KeyEvent( 'A' );
    public static final KeyEvent KEY_B = new KeyEvent( 'B' );
    public static final KeyEvent KEY_C = new KeyEvent( 'C' );
    public static final KeyEvent KEY_D = new KeyEvent( 'D' );
    public static final KeyEvent KEY_PLUS = new KeyEvent( '+' );
    public static final KeyEvent KEY_DASH = new KeyEvent( '-' );
    public static final KeyEvent KEY_DOT = new KeyEvent( '.' );

    /* Keys without a character of their own: the navigation keys and the text entry mode keys. */
    public static final KeyEvent UP = new KeyEvent( '\uE000' );
    public static final KeyEvent DOWN = new KeyEvent( '\uE001' );
    public static final KeyEvent LETTER_KEY = new KeyEvent( '\uE002' );
    public static final KeyEvent SYMBOL_KEY = new KeyEvent( '\uE003' );
    public static final KeyEvent SIGN_KEY = new KeyEvent( '\uE004' );

    /* Other names of the keys above. */
    public static final KeyEvent KEY_POUND = KEY_HASH;
    public static final KeyEvent STAR = KEY_STAR;
    public static final KeyEvent HASH = KEY_HASH;
    public static final KeyEvent POUND = KEY_HASH;
    public static final KeyEvent PLUS = KEY_PLUS;
    public static final KeyEvent START = KEY_0;
    public static final KeyEvent ZERO = KEY_0, ONE = KEY_1, TWO = KEY_2, THREE = KEY_3, FOUR = KEY_4,
        FIVE = KEY_5, SIX = KEY_6, SEVEN = KEY_7, EIGHT = KEY_8, NINE = KEY_9;
    public static final KeyEvent DIGIT_0 = KEY_0, DIGIT_1 = KEY_1, DIGIT_2 = KEY_2, DIGIT_3 = KEY_3,
        DIGIT_4 = KEY_4, DIGIT_5 = KEY_5, DIGIT_6 = KEY_6, DIGIT_7 = KEY_7, DIGIT_8 = KEY_8,
        DIGIT_9 = KEY_9;

    /* The keys of the DTMF tone codes 1 to 10 (digits 1 to 9, then 0) and 14 to 19. */
    public static final KeyEvent DTMF_1 = KEY_1, DTMF_2 = KEY_2, DTMF_3 = KEY_3, DTMF_4 = KEY_4,
        DTMF_5 = KEY_5, DTMF_6 = KEY_6, DTMF_7 = KEY_7, DTMF_8 = KEY_8, DTMF_9 = KEY_9,
        DTMF_10 = KEY_0, DTMF_14 = KEY_STAR, DTMF_15 = KEY_HASH, DTMF_16 = KEY_A, DTMF_17 = KEY_B,
        DTMF_18 = KEY_C, DTMF_19 = KEY_D;

    /** Same as {@link #fromChar(char)}. */
    public static KeyEvent forChar(char c) {
        return fromChar(c);
    }
}
