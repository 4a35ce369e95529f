package cip.g3.display;

/**
 * How a line of text looks: its color. A style also measures a line of text in a font across a
 * width.
 */
public class TextStyle
{
    public static final TextStyle DEFAULT = new TextStyle(ColorValue.BLACK);

    private final ColorValue color;

    public TextStyle(ColorValue color)
    {
        this.color = color;
    }

    public ColorValue getColor()
    {
        return color;
    }

    /**
     * The size of one line of text in the given font filling the width; a null font means the
     * skin's text font.
     */
    public Size measure(SkinFont font, int width)
    {
        SkinFont f = font == null ? Skin.textFont : font;
        return new Size(width, f.getHeight());
    }
}
