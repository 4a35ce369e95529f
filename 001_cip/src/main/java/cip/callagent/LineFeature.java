package cip.callagent;

/**
 * A call line: a directory number the phone places and receives calls on. ID is its feature id in a line's button template.
 */
public final class LineFeature
{
    public static final Integer ID = new Integer(9);

    private LineFeature()
    {
    }
}
