package cip.callagent;

/**
 * A service URL button. ID is its feature id in a line's button template.
 */
public final class ServiceUrlFeature
{
    public static final Integer ID = new Integer(20);

    private ServiceUrlFeature()
    {
    }
}
