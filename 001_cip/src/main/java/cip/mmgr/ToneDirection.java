/*
 * Where a tone is played: locally (PCM), to the network, or both, and how DTMF is carried to the
 * network (RFC 2833 events or in band). The private constructor keeps the set closed, so the
 * constants can be compared by identity.
 */
package cip.mmgr;

public final class ToneDirection {
    private final String name;

    private ToneDirection(String name) {
        this.name = name;
    }

    /** Played to the local speaker only. */
    public static final ToneDirection PCM = new ToneDirection("PCM");
    /** Sent to the network only. */
    public static final ToneDirection NETWORK = new ToneDirection("NETWORK");
    /** Played locally and sent to the network. */
    public static final ToneDirection NETWORK_PCM = new ToneDirection("NETWORK_PCM");
    /** Sent to the network as RFC 2833 events. */
    public static final ToneDirection RFC2833 = new ToneDirection("RFC2833");
    /** Played locally, and sent as RFC 2833 events when the call negotiated them. */
    public static final ToneDirection PCM_RFC2833_AUTO_SELECT = new ToneDirection("PCM_RFC2833_AUTO_SELECT");
    /** Played locally, and sent as RFC 2833 events or else in band. */
    public static final ToneDirection PCM_RFC2833_OR_INBAND = new ToneDirection("PCM_RFC2833_OR_INBAND");

    public String getDescription() {
        return name;
    }

    public String toString() {
        return name;
    }
}
