package cip.callagent;

/**
 * Where a placed call's audio goes: DEFAULT lets the call control use the path that is open
 * (handset, speaker or headset).
 */
public final class CallTarget extends cip.pool.StringValue2
{
    public static final CallTarget DEFAULT = new CallTarget("DEFAULT");

    private CallTarget(String value)
    {
        super(value);
    }
}
