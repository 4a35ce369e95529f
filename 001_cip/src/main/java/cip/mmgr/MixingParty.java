/*
 * Whose audio goes into a mixed stream: nobody, the local party, the remote party or both.
 */
package cip.mmgr;

public final class MixingParty {
    private final int code;

    private MixingParty(int code) {
        this.code = code;
    }

    public static final MixingParty MIXING_PARTY_NONE = new MixingParty(0);
    public static final MixingParty MIXING_PARTY_LOCAL = new MixingParty(1);
    public static final MixingParty MIXING_PARTY_REMOTE = new MixingParty(2);
    public static final MixingParty MIXING_PARTY_BOTH = new MixingParty(3);

    public int getCode() {
        return code;
    }

    public String toString() {
        return "MixingParty(" + code + ")";
    }
}
