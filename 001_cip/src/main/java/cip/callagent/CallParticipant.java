package cip.callagent;

/**
 * The parties of one leg of a logged call: who called (from) and who was called (to, with the
 * label of the line it reached). The fields are updated in place as the call progresses.
 */
public final class CallParticipant
{
    public String fromName;
    public String fromNumber;
    public String toName;
    public String toNumber;
    public String toLabel;

    public CallParticipant(String fromName, String fromNumber, String toName, String toNumber, String toLabel)
    {
        this.fromName = fromName;
        this.fromNumber = fromNumber;
        this.toName = toName;
        this.toNumber = toNumber;
        this.toLabel = toLabel;
    }

    /** Equal when all five texts are equal, so a copy of the empty placeholder counts as empty. */
    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof CallParticipant))
            return false;
        CallParticipant p = (CallParticipant) object;
        return same(fromName, p.fromName) && same(fromNumber, p.fromNumber) && same(toName, p.toName)
            && same(toNumber, p.toNumber) && same(toLabel, p.toLabel);
    }

    @Override
    public int hashCode()
    {
        return (fromNumber == null ? 0 : fromNumber.hashCode()) ^ (toNumber == null ? 0 : toNumber.hashCode());
    }

    private static boolean same(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }
}
