package cip.callagent;

import cip.pool.SequentialId;

/**
 * Icon ids of the BLF buttons, the feature ids of a speed-dial BLF key and a directed-park BLF key.
 */
public final class BlfIconId extends SequentialId
{
    public static final BlfIconId SPEED_DIAL = new BlfIconId(21);
    public static final BlfIconId DPARK = new BlfIconId(22);

    private BlfIconId(int value)
    {
        super(value);
    }

    public int intValue()
    {
        return getSequenceId();
    }
}
