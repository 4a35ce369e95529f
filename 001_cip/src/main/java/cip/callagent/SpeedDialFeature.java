package cip.callagent;

/**
 * A speed dial button. ID is its feature id in a line's button template.
 */
public final class SpeedDialFeature
{
    public static final Integer ID = new Integer(2);

    private SpeedDialFeature()
    {
    }
}
