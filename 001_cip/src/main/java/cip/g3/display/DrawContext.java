package cip.g3.display;

/**
 * Holds a surface, a canvas and the placement data for a drawing operation.
 */
public class DrawContext
{
    Surface font;

    Callback canvas;

    boolean visible;

    public Rect area;

    public Point offset;

    public Point anchor;

    public Rect clipArea;

    /**
     * area is not set here and stays null until assigned.
     */
    public DrawContext( final Surface font, final Point anchor_in, final Callback canvas_in, final Point offset_in,
            final boolean visible_in, final Rect clipArea_in )
    {
        this.font = font;
        this.anchor = anchor_in;
        this.canvas = canvas_in;
        this.offset = offset_in;
        this.visible = visible_in;
        this.clipArea = clipArea_in;
    }
}
