package cip.callagent;

/**
 * The line a dial was placed on, with the local and the remote party, reported with a dial's
 * status. kind says which party names the line.
 */
public final class LineInfo
{
    public final LineKind kind;
    public final CallParty localInfo;
    public final CallParty remoteInfo;

    public LineInfo(LineKind kind, CallParty localInfo, CallParty remoteInfo)
    {
        this.kind = kind;
        this.localInfo = localInfo;
        this.remoteInfo = remoteInfo;
    }
}
