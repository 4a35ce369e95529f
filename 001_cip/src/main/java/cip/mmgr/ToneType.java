/*
 * The call progress tones the media engine can play, each with the code the engine knows it by.
 * The private constructor keeps the set closed, so the constants can be compared by identity.
 */
package cip.mmgr;

/**
 * Equality is Object's identity test, since neither equals nor hashCode is overridden, and each
 * constant below carries a distinct code.
 */
public final class ToneType {
    /**
     * Value handed to the media engine: STOP uses 0 and every playable tone a code from 0x21 to
     * 0x3C.
     */
    private final int code;
    /**
     * Readable label, returned by both getDescription and toString.
     */
    private final String description;

    /**
     * Being private, only the constants declared here can ever exist, so a ToneType cannot be
     * built from an arbitrary engine code.
     */
    private ToneType(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /** Stops the tone that is playing. */
    public static final ToneType STOP = new ToneType(0, "Stop");
    /**
     * Codes run 0x21 to 0x27 without a gap, then resume at 0x2D after skipping 0x28 to 0x2C.
     */
    public static final ToneType INSIDE_DIALTONE_TONE = new ToneType(0x21, "Inside dial tone");
    public static final ToneType OUTSIDE_DIALTONE_TONE = new ToneType(0x22, "Outside dial tone");
    public static final ToneType BUSY_TONE = new ToneType(0x23, "Busy");
    public static final ToneType ALERTING_TONE = new ToneType(0x24, "Alerting");
    public static final ToneType REORDER_TONE = new ToneType(0x25, "Reorder");
    public static final ToneType RECORDING_TONE = new ToneType(0x26, "Recording warning");
    public static final ToneType MONITORING_TONE = new ToneType(0x27, "Monitoring warning");
    /**
     * The four call waiting variants are consecutive, so variant n has code 0x2C + n; variant 3
     * gives 0x2F.
     */
    public static final ToneType CALL_WAITING_TONE = new ToneType(0x2D, "Call waiting");
    public static final ToneType CALL_WAITING2_TONE = new ToneType(0x2E, "Call waiting 2");
    public static final ToneType CALL_WAITING3_TONE = new ToneType(0x2F, "Call waiting 3");
    public static final ToneType CALL_WAITING4_TONE = new ToneType(0x30, "Call waiting 4");
    public static final ToneType BUSY_VERIFICATION_TONE = new ToneType(0x31, "Busy verification");
    public static final ToneType STUTTER_TONE = new ToneType(0x32, "Stutter dial tone");
    public static final ToneType MESSAGE_WAITING_TONE = new ToneType(0x33, "Message waiting indicator");
    public static final ToneType HOLD_TONE = new ToneType(0x34, "Hold");
    public static final ToneType CONFIRMATION_TONE = new ToneType(0x35, "Confirmation");
    public static final ToneType PERMANENT_TONE = new ToneType(0x36, "Permanent signal");
    public static final ToneType REMINDER_TONE = new ToneType(0x37, "Reminder");
    public static final ToneType ZIP_ZIP_TONE = new ToneType(0x38, "Zip zip");
    public static final ToneType ZIP_TONE = new ToneType(0x39, "Zip");
    public static final ToneType BEEP_BONK_TONE = new ToneType(0x3A, "Beep bonk");
    public static final ToneType SECURE_WARNING_TONE = new ToneType(0x3B, "Secure call");
    public static final ToneType NONSECURE_WARNING_TONE = new ToneType(0x3C, "Non-secure call");

    /** @return the code of the tone in the media engine */
    public int getCode() {
        // No lookup from a code back to its constant exists in this class.
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Logs and displays show the description, such as "Busy", rather than its code 0x23.
     */
    public String toString() {
        return description;
    }
}
