package cip.setg;

/**
 * Reusable bit utilities.
 */
public final class BitUtils {
    /**
     *  convenience method for the upper 4 bits
     */
    public static int getHighNibble(final int i){

        return i >> 4;
    }
}
