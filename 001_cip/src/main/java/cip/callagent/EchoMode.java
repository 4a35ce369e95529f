/*
 * Five echo canceller levels, held as sequential ids 0 to 4. The final class and private
 * constructor allow no other levels.
 */
package cip.callagent;

import cip.pool.SequentialId;

/**
 * Echo canceller levels a media stream is started with.
 */
public final class EchoMode extends SequentialId
{
    public static final EchoMode LEVEL_0 = new EchoMode(0);
    public static final EchoMode LEVEL_1 = new EchoMode(1);
    public static final EchoMode LEVEL_2 = new EchoMode(2);
    public static final EchoMode LEVEL_3 = new EchoMode(3);
    public static final EchoMode LEVEL_4 = new EchoMode(4);

    private EchoMode(int value)
    {
        super(value);
    }
}
