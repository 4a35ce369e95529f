package cip.callagent;

/**
 * Options of a placed call; DEFAULT places a plain call.
 */
public final class CallOptions extends cip.pool.StringValue2
{
    public static final CallOptions DEFAULT = new CallOptions("DEFAULT");

    private CallOptions(String value)
    {
        super(value);
    }
}
