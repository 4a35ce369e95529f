/*
 * How a stream is mixed by the media engine: not at all, mixed with the other streams of the call,
 * or relayed unchanged (a built-in bridge for recording or monitoring).
 */
package cip.mmgr;

public final class MixingMode {
    private final int code;

    private MixingMode(int code) {
        this.code = code;
    }

    public static final MixingMode MIXING_NONE = new MixingMode(0);
    public static final MixingMode MIXING_MIX = new MixingMode(1);
    public static final MixingMode MIXING_RELAY = new MixingMode(2);

    public int getCode() {
        return code;
    }

    public String toString() {
        return "MixingMode(" + code + ")";
    }
}
