/*
 * Fixed set of media mode constants, each a SequentialId holding the mode number passed to its
 * constructor; the name MODE_n repeats that number.
 */
package cip.callagent;

import cip.pool.SequentialId;

/**
 * Media modes of a stream start; the number is the mode the call manager sent.
 */
public final class MediaMode extends SequentialId
{
    public static final MediaMode MODE_1 = new MediaMode(1);
    public static final MediaMode MODE_2 = new MediaMode(2);
    public static final MediaMode MODE_3 = new MediaMode(3);
    public static final MediaMode MODE_4 = new MediaMode(4);
    public static final MediaMode MODE_5 = new MediaMode(5);
    public static final MediaMode MODE_8 = new MediaMode(8);
    public static final MediaMode MODE_12 = new MediaMode(12);
    public static final MediaMode MODE_13 = new MediaMode(13);
    public static final MediaMode MODE_15 = new MediaMode(15);
    public static final MediaMode MODE_16 = new MediaMode(16);
    public static final MediaMode MODE_17 = new MediaMode(17);

    /**
     * Private, so only the eleven listed numbers have an instance; a number outside the set, such
     * as 6, has no constant here.
     */
    private MediaMode(int value)
    {
        super(value);
    }
}
