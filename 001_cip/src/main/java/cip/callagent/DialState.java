package cip.callagent;

import cip.pool.StringValue2;

/**
 * Result of a dial request as reported to the requester.
 */
public final class DialState extends StringValue2
{
    public static final DialState DIALING = new DialState("DIALING");
    public static final DialState COMPLETED = new DialState("COMPLETED");
    public static final DialState BUSY = new DialState("BUSY");
    public static final DialState FAILED = new DialState("FAILED");

    private DialState(String value)
    {
        super(value);
    }
}
