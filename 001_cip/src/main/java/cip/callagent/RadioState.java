package cip.callagent;

import cip.pool.StringValue2;

/**
 * States of a radio (toggle) button on the line keys.
 */
public final class RadioState extends StringValue2
{
    public static final RadioState OFF = new RadioState("OFF");
    public static final RadioState ON = new RadioState("ON");

    private RadioState(String value)
    {
        super(value);
    }
}
