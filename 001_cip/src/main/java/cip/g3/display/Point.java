package cip.g3.display;

/**
 * An immutable x,y location on the screen or within a window.
 */
public class Point
{
    /**
     * The origin.
     */
    public static final Point ZERO = new Point(0, 0);

    /**
     * The origin (same as ZERO).
     */
    public static final Point ORIGIN = ZERO;

    int x;

    int y;

    public Point(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Creates a copy of the given point.
     */
    public Point(Point p)
    {
        this(p.x, p.y);
    }

    /**
     * Creates the sum of two points; (10,20) and (5,-5) give (15,15).
     */
    public Point(Point p, Point offset)
    {
        this(p.x + offset.x, p.y + offset.y);
    }

    /**
     * Creates a point at x plus the offset's x, at the offset's y: (2, (5,3)) gives (7,3).
     */
    public Point(int x, Point offset)
    {
        this(x + offset.x, offset.y);
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public void set(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public void setX(int x)
    {
        this.x = x;
    }

    public void setY(int y)
    {
        this.y = y;
    }

    /**
     * Moves this point down by dy.
     */
    public void translateY(int dy)
    {
        this.y += dy;
    }

    /**
     * Returns a new point moved by dx,dy.
     */
    public Point translate(int dx, int dy)
    {
        return new Point(x + dx, y + dy);
    }

    @Override
    public boolean equals(Object o)
    {
        if ((o == null) || (o.getClass() != this.getClass()))
        {
            return false;
        }
        Point ref = (Point) o;
        return (ref.x == x && ref.y == y);
    }

    @Override
    public int hashCode()
    {
        return (x << 16) ^ y;
    }

    @Override
    public String toString()
    {
        return "Point(" + x + ", " + y + ")";
    }
}
