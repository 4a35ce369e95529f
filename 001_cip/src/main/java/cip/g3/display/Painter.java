package cip.g3.display;

/**
 * Something that provides a Pen.
 */
public interface Painter
{
    /**
     * Gets this object's Pen.
     *
     * @return the Pen
     */
    Pen getPen();
}
