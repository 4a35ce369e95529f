package cip.callagent;

import cip.pool.StringValue2;

/**
 * States of a radio (toggle) button on the line keys; the code is the button's int state.
 */
public final class RadioState extends StringValue2
{
    public static final RadioState OFF = new RadioState("OFF", 0);
    public static final RadioState ON = new RadioState("ON", 1);

    private final int code;

    private RadioState(String value, int code)
    {
        super(value);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
