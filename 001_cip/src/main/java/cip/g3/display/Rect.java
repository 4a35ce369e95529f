package cip.g3.display;

import cip.comp.Shape;
import cip.logger.LogLevel;

/**
 * A basic Rect class.
 */
public class Rect implements Shape
{
    private int x;

    private int y;

    private int width;

    private int height;

    /**
     * This sets the Rect's left side origin and top side origin, and sets the Rect's width and height to 0.
     */
    public Rect()
    {
        x = y = width = height = 0;
    }

    /**
     * This creates a separate Rect equal to the input in_rect.
     * 
     * @param in_rect_in A Rect to construct from.
     */
    public Rect( final Rect in_rect_in )
    {
        x = in_rect_in.x;
        y = in_rect_in.y;
        width = in_rect_in.width;
        height = in_rect_in.height;
    }

    /**
     * This creates a separate Rect equal to the input in_rect and adjusts its location by the input in_location.
     * 
     * @param in_rect_in A Rect to construct from.
     * @param in_location_in A Point to adjust by.
     */
    public Rect( final Rect in_rect_in, final Point in_location_in )
    {
        x = ( in_rect_in.x + in_location_in.getX() );
        y = ( in_rect_in.y + in_location_in.getY() );
        width = in_rect_in.width;
        height = in_rect_in.height;
    }

    /**
     * This creates a separate Rect equal having the location in_location and size in_size.
     * 
     * @param in_location_in A Point to construct from.
     * @param in_size_in A Size to construct from.
     */
    public Rect( final Point in_location_in, final Size in_size_in )
    {
        x = in_location_in.getX();
        y = in_location_in.getY();
        width = in_size_in.getWidth();
        height = in_size_in.getHeight();
    }

    /**
     * Constructs a Rect with the provided bounding dimensions.
     * 
     * @param x_in the left side
     * @param y_in the top side
     * @param w_in the width
     * @param h_in the height
     */
    public Rect( final int x_in, final int y_in, final int w_in, final int h_in )
    {
        x = x_in;
        y = y_in;
        width = w_in;
        height = h_in;
    }

    /*
     * (non-Javadoc)
     * @see cip.comp.Shape#clone()
     */
    @Override
    public Object clone()
    {
        return new Rect( this );
    }

    /**
     * Gets the left side origin of this Rect.
     * 
     * @return The left side origin
     */
    public int getX()
    {
        return x;
    }

    /**
     * Gets the top side origin of this Rect.
     * 
     * @return The top side origin
     */
    public int getY()
    {
        return y;
    }

    /**
     * Gets the width of this Rect.
     * 
     * @return The width
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * Gets the height of this Rect.
     * 
     * @return The height
     */
    public int getHeight()
    {
        return height;
    }

    /**
     * Gets the left bound for this Rect.
     * 
     * @return The left side origin
     */
    public int left()
    {
        return x;
    }

    /**
     * Gets the top bound for this Rect.
     * 
     * @return The top side origin
     */
    public int top()
    {
        return y;
    }

    /**
     * Gets the right bound for this Rect.
     * 
     * @return The right side
     */
    public int right()
    {
        // Edges are inclusive. x=10 and width 5 give right 14. A zero-width Rect has right = x-1,
        // so contains is false for every point.
        return x + width - 1;
    }

    /**
     * Gets the bottom bound for this Rect.
     * 
     * @return The bottom side
     */
    public int bottom()
    {
        return y + height - 1;
    }

    /**
     * This allocates a new Point to represent this Rect's location; updates to that Point will not impact this Rect, but
     * updates to this Rect's location should be done via methods. This Point is at the top left corner of the Rect.
     * 
     * @return This Rect's position, as a new Point
     */
    public Point getLocation()
    {
        return new Point( x, y );
    }

    /**
     * This allocates a new Size to represent this Rect's size; updates to that Size will not impact this Rect, but
     * updates to this Rect's size should be done via methods.
     * 
     * @return This Rect's size, as a new Size
     */
    public Size getSize()
    {
        return new Size( width, height );
    }

    /**
     * This allocates a new Point to represent this Rect's position; updates to that Point will not impact this Rect, but
     * updates to this Rect's location should be done via methods.
     * 
     * @return This Rect's position, as a new Point
     */
    public Point getPosition()
    {
        return new Point( x, y );
    }

    /**
     * This moves the left side of this Rect by x_delta_in. If x_delta_in is negative, the Rect moves to the left. If
     * x_delta_in is positive, the Rect moves to the right.
     * 
     * @param x_delta_in The change in left side value
     * @return This Rect
     */
    public Rect translateX( final int x_delta_in )
    {
        x += x_delta_in;
        return this;
    }

    /**
     * This moves the top side of this Rect by y_delta_in. If y_delta_in is negative, the Rect moves up. If y_delta_in is
     * positive, the Rect moves down.
     * 
     * @param y_delta_in The change in top side value
     * @return This Rect
     */
    public Rect translateY( final int y_delta_in )
    {
        y += y_delta_in;
        return this;
    }

    /**
     * This sets the left side origin of this Rect, shifting the entire Rect left or right according to whether x_value_in
     * is less than or greater than the current left side origin.
     * 
     * @param x_value_in The desired left side origin
     * @return This Rect
     */
    public Rect setX( final int x_value_in )
    {
        // Moves the whole Rect. The width is unchanged.
        return this.translateX( x_value_in - this.x );
    }

    /**
     * This sets the top side origin of this Rect, shifting the entire Rect up or down according to whether y_value_in is
     * less than or greater than the current top side origin.
     * 
     * @param y_value_in The desired top side origin
     * @return This Rect
     */
    public Rect setY( final int y_value_in )
    {
        return this.translateY( y_value_in - this.y );
    }

    /**
     * This changes the width of this Rect by widthDeltaIn, and does not change any side origin. If widthDeltaIn is
     * positive, the width increases; if it is negative, the width decreases. The Rect will not shrink below zero width.
     * 
     * @param widthDeltaIn The change in the Rect's width
     * @return This Rect
     */
    public Rect shrinkWidth( int widthDeltaIn )
    {
        // A positive delta grows the Rect. A delta shrinking past zero is clamped: width 10 and
        // delta -15 give 0.
        if ( -widthDeltaIn >= width )
            widthDeltaIn = -width;

        this.width += widthDeltaIn;

        return this;
    }

    /**
     * This changes the height of this Rect by heightDeltaIn, and does not change any side origin. If heightDeltaIn is
     * positive, the height increases; if it is negative, the height decreases. The Rect will not shrink below zero
     * height.
     * 
     * @param heightDeltaIn The change in the Rect's height
     * @return This Rect
     */
    public Rect shrinkHeight( int heightDeltaIn )
    {
        if ( -heightDeltaIn >= height )
            heightDeltaIn = -height;

        this.height += heightDeltaIn;

        return this;
    }

    /**
     * This sets the width of the rectangle to width_in, but does not alter the position of the left side of the
     * rectangle. Negative values are ignored.
     * 
     * @param width_in The desired width
     */
    public void setWidth( final int width_in )
    {
        // Negative widths are ignored silently and the old width stays.
        if ( width_in >= 0 )
        {
            width = width_in;
        }
    }

    /**
     * This sets the height of the rectangle to height_in, but does not alter the position of the top side of the
     * rectangle. Negative values are ignored.
     * 
     * @param height_in The desired height
     */
    public void setHeight( final int height_in )
    {
        if ( height_in >= 0 )
        {
            height = height_in;
        }
    }

    /**
     * This resets the x position, y position, width, and height simultaneously. Basically, this resets the entire Rect.
     * 
     * @param x_in The x position for the left side of the rectangle to be set to
     * @param y_in The y position for the top side of the rectangle to be set to
     * @param w_in The desired value of the width of the rectangle
     * @param h_in The desired value of the height of the rectangle
     */
    public void setBounds( final int x_in, final int y_in, final int w_in, final int h_in )
    {
        // Negative w_in or h_in leave the previous size in place while the position still changes.
        this.setX( x_in );
        this.setY( y_in );
        this.setWidth( w_in );
        this.setHeight( h_in );
    }

    /**
     * This shrinks the rectangle by the input amount, keeping it centered. This can be used
     * to resize the rectangle smaller for a perimeter around a screen location.
     * 
     * @param num_in The desired amount to shrink the perimeter by: The rectangle will be decreased by 2 * num_in pixels
     *            horizontally and vertically
     */
    public void inset( final int num_in )
    {
        int temp;
        temp = 2 * num_in;
        // Total shrink is capped at the smaller of width and height, so neither goes negative. A
        // 100x3 Rect with inset(5) becomes 97x0 and moves by 1.
        if ( temp > width )
        {
            temp = width;
        }
        if ( temp > height )
        {
            temp = height;
        }
        width -= temp;
        height -= temp;
        x += temp / 2;
        y += temp / 2;

    }

    /**
     * This outlines the Rect by the input amount by resizing the rectangle to be bigger and adjusting the top left
     * corner.
     * 
     * @param num_in The desired amount to expand the perimeter by: The rectangle will be increased by 2 * num_in pixels
     *            horizontally and vertically
     */
    public void outset( final int num_in )
    {
        // No clamp here, so a negative num_in can make width and height negative.
        width += 2 * num_in;
        height += 2 * num_in;
        x -= num_in;
        y -= num_in;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals( final Object in_in )
    {
        // Requires the exact same class, so a subclass with equal bounds is not equal.
        if ( in_in == null || in_in.getClass() != getClass() )
        {
            return false;
        }
        else
        {
            boolean result = true;
            result = result && ( ( (Rect) in_in ).x == x );
            result = result && ( ( (Rect) in_in ).y == y );
            result = result && ( ( (Rect) in_in ).width == width );
            result = result && ( ( (Rect) in_in ).height == height );
            return result;
        }
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        int result = x;
        result = 31 * result + y;
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }

    /**
     * Tests whether a Rect contains a particular Point.
     * 
     * @param in_point_in A Point to check for
     * @return True if this Rect contains the input in_point; false otherwise
     */
    public boolean contains( final Point in_point_in )
    {
        return ( in_point_in.getX() >= x && in_point_in.getX() <= this.right() && in_point_in.getY() >= y && in_point_in.getY() <= this.bottom() );
    }

    public boolean isRightOf( final Point in_point_in )
    {
        // True only for points within the vertical span and beyond the right edge. Diagonal points
        // satisfy none of the four side tests.
        return ( in_point_in.getY() >= y && in_point_in.getY() <= this.bottom() && in_point_in.getX() > this.right() );
    }

    public boolean isLeftOf( final Point in_point_in )
    {
        return ( in_point_in.getY() >= y && in_point_in.getY() <= this.bottom() && in_point_in.getX() < this.x );
    }

    public boolean isBelow( final Point in_point_in )
    {
        return ( in_point_in.getX() >= x && in_point_in.getX() <= this.right() && in_point_in.getY() > this.bottom() );
    }

    public boolean isAbove( final Point in_point_in )
    {
        return ( in_point_in.getX() >= x && in_point_in.getX() <= this.right() && in_point_in.getY() < this.y );
    }

    /**
     * This sets this Rect to a new Rect that is the Intersection of this Rect and the input Rect.
     * 
     * @param in_in A Rect to intersect with this one
     */
    public void intersectWith( final Rect in_in )
    {
        int newLeft, newTop, newRight, newBottom;
        // Works on inclusive edges. The +1 converts back to a size: (0,0,10,10) with (5,5,10,10)
        // gives (5,5,5,5).
        newLeft = ( this.left() < in_in.left() ) ? in_in.left() : this.left();
        newRight = ( this.right() < in_in.right() ) ? this.right() : in_in.right();
        newTop = ( this.top() < in_in.top() ) ? in_in.top() : this.top();
        newBottom = ( this.bottom() < in_in.bottom() ) ? this.bottom() : in_in.bottom();
        // Rects that merely touch, such as x ranges 0..9 and 10..19, have no intersection and
        // yield (0,0,0,0).
        if ( newLeft > newRight || newTop > newBottom )
        {
            // there is no intersection; let's reset and return 0
            this.setBounds( 0, 0, 0, 0 );
            return;
        }
        this.setBounds( newLeft, newTop, newRight - newLeft + 1, newBottom - newTop + 1 );
    }

    /**
     * Same as intersectWith.
     */
    public void intersect( final Rect in_in )
    {
        intersectWith( in_in );
    }

    /**
     * This outputs the Intersection of two Rects.
     * 
     * @param in1_in A Rect to intersect with Rect2
     * @param in2_in A Rect to intersect with Rect1
     * @return A Rect representing the intersection of these two Rects
     */
    public static Rect intersection( final Rect in1_in, final Rect in2_in )
    {
        int newLeft, newTop, newRight, newBottom;
        newLeft = ( in1_in.left() < in2_in.left() ) ? in2_in.left() : in1_in.left();
        newRight = ( in1_in.right() < in2_in.right() ) ? in1_in.right() : in2_in.right();
        newTop = ( in1_in.top() < in2_in.top() ) ? in2_in.top() : in1_in.top();
        newBottom = ( in1_in.bottom() < in2_in.bottom() ) ? in1_in.bottom() : in2_in.bottom();
        if ( newLeft > newRight || newTop > newBottom )
        {
            // there is no intersection; let's reset and return 0
            return new Rect( 0, 0, 0, 0 );
        }
        return new Rect( newLeft, newTop, newRight - newLeft + 1, newBottom - newTop + 1 );
    }

    /**
     * This outputs the Intersection of two Rects into a given Rect.
     * 
     * @param in1_in A Rect to intersect with Rect 2
     * @param in2_in A Rect to intersect with Rect 1
     * @param result_out A Rect to hold the intersection of the two Rects
     */
    public static void intersectInto( final Rect in1_in, final Rect in2_in, final Rect result_out )
    {
        // Only result_out is checked for null. Null inputs throw.
        if ( result_out == null )
        {
            if ( LoggerHolder.isLoggable( LogLevel.WARN ) )
            {
                LoggerHolder.logger.trace( "Rect", "?", "Rect.intersectRects() : result_out should not be null" );
            }
            return;
        }
        int newLeft, newTop, newRight, newBottom;
        newLeft = ( in1_in.left() < in2_in.left() ) ? in2_in.left() : in1_in.left();
        newRight = ( in1_in.right() < in2_in.right() ) ? in1_in.right() : in2_in.right();
        newTop = ( in1_in.top() < in2_in.top() ) ? in2_in.top() : in1_in.top();
        newBottom = ( in1_in.bottom() < in2_in.bottom() ) ? in1_in.bottom() : in2_in.bottom();
        if ( newLeft > newRight || newTop > newBottom )
        {
            // there is no intersection; let's reset and return 0
            result_out.setBounds( 0, 0, 0, 0 );
            return;
        }
        result_out.setBounds( newLeft, newTop, newRight - newLeft + 1, newBottom - newTop + 1 );
    }

    /**
     * This sets this Rect to be a new Rect that is the Union of this Rect and the input rect.
     * 
     * @param u_rect_in A Rect to find the Union of in conjunction with this Rect
     */
    public void unionWith( final Rect u_rect_in )
    {
        int newLeft, newTop, newRight, newBottom;

        // if a width or height of u_rect_in is less than one, that is a nonvalid rect,
        // return no union
        if ( u_rect_in.getWidth() < 1 || u_rect_in.getHeight() < 1 )
        {
            // An empty argument leaves this Rect unchanged, and an empty this Rect takes the
            // argument's bounds.
            return;
        }

        if ( this.getWidth() < 1 || this.getHeight() < 1 )
        {
            setBounds( u_rect_in.x, u_rect_in.y, u_rect_in.width, u_rect_in.height );
            return;
        }

        newLeft = ( this.left() > u_rect_in.left() ) ? u_rect_in.left() : this.left();
        newRight = ( this.right() > u_rect_in.right() ) ? this.right() : u_rect_in.right();
        newTop = ( this.top() > u_rect_in.top() ) ? u_rect_in.top() : this.top();
        newBottom = ( this.bottom() > u_rect_in.bottom() ) ? this.bottom() : u_rect_in.bottom();
        this.setBounds( newLeft, newTop, newRight - newLeft + 1, newBottom - newTop + 1 );

    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "Rect( x=" + this.x + ", y=" + this.y + ", w=" + this.width + ", h=" + this.height + ")";
    }
    /**
     * Grows (or with a negative delta shrinks) the height.
     */
    public void addHeight( final int delta_in )
    {
        height += delta_in;
    }

    /**
     * The height (short form used by the skin tables).
     */
    public int h()
    {
        return height;
    }

    /**
     * One past the right side: x + width.
     */
    public int getRight()
    {
        return x + width;
    }

    /**
     * One past the bottom side: y + height.
     */
    public int getBottom()
    {
        return y + height;
    }

    public int getLeft()
    {
        return x;
    }

    public int getTop()
    {
        return y;
    }

    /**
     * The top left corner, as a new Point.
     */
    public Point getOrigin()
    {
        return getLocation();
    }

    /**
     * The top left corner, as a new Point.
     */
    public Point getDimension()
    {
        return getLocation();
    }

    /**
     * Moves every side inward by num_in.
     */
    public void shrink( final int num_in )
    {
        inset( num_in );
    }
}
