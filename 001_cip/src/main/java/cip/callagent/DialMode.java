package cip.callagent;

import cip.pool.StringValue2;

/**
 * How a Dialer places a number: DEFAULT lets the call control pick line and audio path.
 */
public final class DialMode extends StringValue2
{
    public static final DialMode DEFAULT = new DialMode("DEFAULT");
    public static final DialMode SPEAKER = new DialMode("SPEAKER");
    public static final DialMode HEADSET = new DialMode("HEADSET");

    private DialMode(String value)
    {
        super(value);
    }
}
