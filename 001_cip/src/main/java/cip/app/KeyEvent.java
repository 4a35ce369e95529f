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
}
