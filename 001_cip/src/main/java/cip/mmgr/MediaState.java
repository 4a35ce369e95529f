/*
 * A named state value of a media feature (hook switch, input device, audio path, stream). The
 * value is what the features and the published properties carry; getCode gives the same number.
 */
package cip.mmgr;

public final class MediaState {
    private final int value;
    private final String name;

    MediaState(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }

    public String toString() {
        return name;
    }
}
