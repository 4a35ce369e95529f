package cip.callagent;

import cip.app.NamedState;

/**
 * Kinds of line: where a call on it comes from (INCOMING, OUTGOING, LOCAL) and the display kinds
 * of an add-on module line key. getDepth is the id the display states are compared by.
 */
public final class LineKind extends NamedState
{
    public static final LineKind INCOMING = new LineKind("incoming");
    public static final LineKind OUTGOING = new LineKind("outgoing");
    public static final LineKind LOCAL = new LineKind("local");
    public static final LineKind REMOTE = new LineKind("remote");

    public static final LineKind defaultKind = new LineKind("defaultKind");
    public static final LineKind altKind = new LineKind("altKind");
    public static final LineKind firstKind = new LineKind("firstKind");
    public static final LineKind secondKind = new LineKind("secondKind");
    public static final LineKind thirdKind = new LineKind("thirdKind");

    private LineKind(String name)
    {
        super(name);
    }

    public int getDepth()
    {
        return getId();
    }
}
