package cip.g3.display;

/**
 * Represents a size of an area. Includes a width and height.
 */
public class Size
{
    /**
     * A zero size.
     */
    public static final Size ZERO = new Size(0, 0);
    /**
     * The width.
     */
    int width,
    /**
     * The height.
     */
            height;

    /**
     * Construct a new size
     */
    public Size(int w, int h)
    {
        width = w;
        height = h;
    }

    /**
     * Determines if this size and given size are equivalent.
     *
     * @param o Object to test identity.
     * @return Returns true if identity, false otherwise.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o)
    {
        // Requires the exact same class, so a subclass instance never equals a Size, even with
        // equal width and height.
        if ((o == null) || (o.getClass() != this.getClass()))
        {
            return false;
        }

        Size ref = (Size) o;

        // Width and height must both match.
        return (ref.width == width && ref.height == height);
    }

    /**
     * Computes a hash code consistent with equals.
     *
     * @return the hash code
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        return 31 * width + height;
    }

    /**
     * Gets the size's width.
     *
     * @return the width
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * Gets the size's height.
     *
     * @return the height
     */
    public int getHeight()
    {
        return height;
    }

    /**
     * The width (the x extent).
     */
    public int getX()
    {
        return width;
    }

    /**
     * The height (the y extent).
     */
    public int getY()
    {
        return height;
    }
}
