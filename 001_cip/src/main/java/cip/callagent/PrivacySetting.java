package cip.callagent;

import cip.pool.SequentialId;

/**
 * Privacy of a call: NORMAL, PRIVATE (others on the shared line see the call) or FULL_PRIVATE (they do not).
 */
public final class PrivacySetting extends SequentialId
{
    public static final PrivacySetting NORMAL = new PrivacySetting(0);
    public static final PrivacySetting PRIVATE = new PrivacySetting(1);
    public static final PrivacySetting FULL_PRIVATE = new PrivacySetting(2);

    private PrivacySetting(int value)
    {
        super(value);
    }

    public int intValue()
    {
        return getSequenceId();
    }
}
