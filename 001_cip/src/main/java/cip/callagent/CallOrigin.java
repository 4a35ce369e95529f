package cip.callagent;

import cip.pool.StringValue2;

/**
 * Who started a call: the user, the call control or an application; UNKNOWN until known.
 */
public final class CallOrigin extends StringValue2
{
    public static final CallOrigin UNKNOWN = new CallOrigin("UNKNOWN");
    public static final CallOrigin USER = new CallOrigin("USER");
    public static final CallOrigin NETWORK = new CallOrigin("NETWORK");
    public static final CallOrigin APPLICATION = new CallOrigin("APPLICATION");

    private CallOrigin(String value)
    {
        super(value);
    }
}
