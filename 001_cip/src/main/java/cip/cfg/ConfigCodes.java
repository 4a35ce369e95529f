/*
 * Provides fixed integer codes through static methods, one code per method, with no state.
 */
package cip.cfg;

/**
 * Shared constant codes for configuration values.
 */
public final class ConfigCodes {
    /**
     * Code 2.
     */
    public static int getCodeTwo() {
        return 2;
    }

    /**
     * Code 9.
     */
    public static int getCodeNine() {
        return 9;
    }

    /**
     * Code 20.
     */
    public static int getCodeTwenty() {
        return 20;
    }

    /**
     * Code 23.
     */
    public static int getCodeTwentyThree() {
        return 23;
    }

    /**
     * Code 11.
     */
    public static int getCodeEleven() {
        return 11;
    }
}
