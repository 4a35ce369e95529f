/*
 * Three fixed stream state constants, each a StringValue2 named by its own text; no others can be
 * made.
 */
package cip.callagent;

import cip.pool.StringValue2;

/**
 * States of a media stream of a call.
 */
public final class StreamState extends StringValue2
{
    public static final StreamState OPEN = new StreamState("OPEN");
    public static final StreamState STARTED = new StreamState("STARTED");
    public static final StreamState CLOSED = new StreamState("CLOSED");

    private StreamState(String value)
    {
        super(value);
    }
}
