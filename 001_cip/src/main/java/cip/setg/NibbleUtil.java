package cip.setg;

/** 
 * Utility class that deals with Nibble operations.
 */
public final class NibbleUtil {

    /**
     * Arithmetic shift that drops the low four bits. For example, 0x25 (37) gives 2, and a
     * negative input stays negative.
     */
    public static int getHighNibble(int propertyIntVal) {
        return (propertyIntVal >> 4);
    }
}
