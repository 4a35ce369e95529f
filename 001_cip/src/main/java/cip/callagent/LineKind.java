package cip.callagent;

import cip.app.NamedState;

/**
 * Kinds of line: where a call on it comes from (INCOMING, OUTGOING) or that it is the phone's own
 * (LOCAL).
 */
public final class LineKind extends NamedState
{
    public static final LineKind INCOMING = new LineKind("incoming");
    public static final LineKind OUTGOING = new LineKind("outgoing");
    public static final LineKind LOCAL = new LineKind("local");

    private LineKind(String name)
    {
        super(name);
    }
}
