package cip.callagent;

import cip.pool.StringValue2;

/**
 * Lamp styles of a directed-park BLF button: NORMAL when the park slot is free, ACTIVE when it holds a call.
 */
public final class BlfStyle extends StringValue2
{
    public static final BlfStyle NORMAL = new BlfStyle("NORMAL");
    public static final BlfStyle ACTIVE = new BlfStyle("ACTIVE");

    private BlfStyle(String value)
    {
        super(value);
    }
}
