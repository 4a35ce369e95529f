package cip.callagent;

/**
 * Id a call keeps across the phones of a shared line (the call control's instance id). NONE for a
 * call that has none.
 */
public final class GlobalCallId
{
    public static final GlobalCallId NONE = new GlobalCallId(0);

    private final int instanceId;

    private GlobalCallId(int instanceId)
    {
        this.instanceId = instanceId;
    }

    public static GlobalCallId fromInstanceId(int instanceId)
    {
        return instanceId == 0 ? NONE : new GlobalCallId(instanceId);
    }

    public int getInstanceId()
    {
        return instanceId;
    }

    @Override
    public boolean equals(Object object)
    {
        return object instanceof GlobalCallId && ((GlobalCallId) object).instanceId == instanceId;
    }

    @Override
    public int hashCode()
    {
        return instanceId;
    }
}
