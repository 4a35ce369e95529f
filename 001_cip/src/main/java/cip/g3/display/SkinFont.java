package cip.g3.display;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * A renderer font made from a font file, a point size and a style. The font is shared by the
 * classes that register it; the native font is freed when the last one unregisters. As a
 * Callback it draws its character cell, the text cursor block, in the default text color.
 */
public final class SkinFont implements Callback
{
    private final String file;
    private final int size;
    private final String style;
    private int handle;
    private int tabWidth;
    private int tabTolerance;
    private final Vector owners = new Vector();

    private SkinFont(String file, int size, String style)
    {
        this.file = file;
        this.size = size;
        this.style = style;
        this.handle = R2d.createFont(file, size, style);
    }

    /**
     * Creates a font from the named font file, size and style words ("normal", "bold", "italic",
     * comma separated).
     */
    public static SkinFont create(String file, int size, String style)
    {
        return new SkinFont(file, size, style == null ? "normal" : style);
    }

    /**
     * Creates a font whose style is given as a list of style words.
     */
    public static SkinFont create(String file, int size, String[] styles)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; styles != null && i < styles.length; i++)
        {
            sb.append(i > 0 ? "," : "").append(styles[i]);
        }
        return create(file, size, sb.toString());
    }

    /**
     * Records that the given class uses this font.
     */
    public synchronized void register(Class owner)
    {
        if (!owners.contains(owner))
        {
            owners.addElement(owner);
        }
    }

    /**
     * Removes a user; the native font is freed when none is left.
     */
    public synchronized void unregister(Class owner)
    {
        owners.removeElement(owner);
        if (owners.isEmpty() && handle != 0)
        {
            R2d.free(handle);
            handle = 0;
        }
    }

    /**
     * Sets the tab stop width and the tolerance by which text may run past a tab stop.
     */
    public void setMetrics(int tabWidth, int tabTolerance)
    {
        this.tabWidth = tabWidth;
        this.tabTolerance = tabTolerance;
        R2d.setTabWidth(handle, tabWidth);
    }

    @Override
    public int getHandle()
    {
        return handle;
    }

    /**
     * The identity of this font: file, size and style.
     */
    public String getFontId()
    {
        return file + ":" + size + ":" + style;
    }

    /**
     * The point size, scaled by the given step (0 to 3, 3 being the full size).
     */
    public int getSize(int step)
    {
        return size * Math.max(0, Math.min(step, 3)) / 3;
    }

    @Override
    public int getHeight()
    {
        return R2d.getFontHeight(handle);
    }

    public int getLineHeight()
    {
        return getHeight();
    }

    public int getAscent()
    {
        return R2d.getFontAscent(handle);
    }

    /**
     * The size of one character cell (the widest digit).
     */
    public Size getCellSize()
    {
        return measure("0");
    }

    /**
     * The size of the text on one line.
     */
    public Size measure(String text)
    {
        return R2d.measureText(handle, expandTabs(text));
    }

    /**
     * The size of the text wrapped to the given width.
     */
    public Size measure(String text, int maxWidth)
    {
        return layout(text, maxWidth, 0);
    }

    public Size measureString(String text)
    {
        return measure(text);
    }

    public Size getTextSize(String text)
    {
        return measure(text);
    }

    /**
     * The size of the text broken at line breaks and wrapped at spaces to fit maxWidth less the padding on both sides.
     *
     * @throws IllegalArgumentException when the text is null
     */
    public Size layout(String text, int maxWidth, int padding)
    {
        if (text == null)
        {
            throw new IllegalArgumentException("no text");
        }
        int width = 0, lines = 0;
        String[] rows = wrap(text, maxWidth - 2 * padding);
        for (int i = 0; i < rows.length; i++)
        {
            width = Math.max(width, measure(rows[i]).getWidth());
            lines++;
        }
        return new Size(width + 2 * padding, Math.max(lines, 1) * getHeight());
    }

    /**
     * The width of each character of the text (each at most 255), as far as it fits maxWidth.
     *
     * @throws IllegalArgumentException when the text is null
     */
    public byte[] getCharWidths(String text, int maxWidth, int padding)
    {
        if (text == null)
        {
            throw new IllegalArgumentException("no text");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int used = 2 * padding;
        for (int i = 0; i < text.length(); i++)
        {
            int w = measure(text.substring(i, i + 1)).getWidth();
            if (used + w > maxWidth && maxWidth > 0)
            {
                break;
            }
            used += w;
            out.write(Math.min(w, 255));
        }
        return out.toByteArray();
    }

    /**
     * The style words of this font, such as "bold" or "italic".
     */
    public String[] getAttributes()
    {
        return style.split("[, ]+");
    }

    /**
     * The lines of the text, broken at its line breaks and wrapped at spaces to fit maxWidth, a word
     * wider than that broken at its last character that fits: each line is a row of its own.
     */
    public String[] wrapText(String text, int maxWidth)
    {
        return wrap(text == null ? "" : text, maxWidth, this, handle, true);
    }

    // ------------------------------------------------------------ Callback: the cursor cell

    @Override
    public void render(Surface g2, Point offset)
    {
        g2.drawInRect(Skin.colorTextDefault, new Rect(offset, getCellSize()), 0);
    }

    @Override
    public void render(Rect bounds, Surface g2, Point scaleOffset, int layer)
    {
        g2.drawInRect(Skin.colorTextDefault, new Rect(scaleOffset, bounds.getSize()), 0);
    }

    @Override
    public void render(Rect bounds, Surface g2, Point scaleOffset, Point screenOffset, int layer)
    {
        render(bounds, g2, new Point(scaleOffset, screenOffset), layer);
    }

    @Override
    public void render(Rect bounds, Surface g2, Point scaleOffset, Point screenOffset, int alpha, int layer)
    {
        render(bounds, g2, new Point(scaleOffset, screenOffset), layer);
    }

    @Override
    public void render(Rect bounds, Surface g2, Point scaleOffset, Point screenOffset, Rect clipRect, int layer)
    {
        g2.drawClipped(Skin.colorTextDefault, clipRect, new Rect(new Point(scaleOffset, screenOffset), bounds.getSize()), 0);
    }

    @Override
    public void render(Rect bounds, Surface g2, Point scaleOffset, Point screenOffset, int alpha, int layer,
                       Rect clipRect, int flags)
    {
        render(bounds, g2, scaleOffset, screenOffset, clipRect, layer);
    }

    @Override
    public Size getSize()
    {
        return getCellSize();
    }

    @Override
    public Rect getBounds()
    {
        return new Rect(Point.ZERO, getCellSize());
    }

    @Override
    public int getWidth()
    {
        return getCellSize().getWidth();
    }

    /**
     * The cell's pixels: all in the default text color.
     */
    @Override
    public int[] readPixels(Rect bounds)
    {
        int[] pixels = new int[bounds.getWidth() * bounds.getHeight()];
        java.util.Arrays.fill(pixels, Skin.colorTextDefault.getArgb());
        return pixels;
    }

    /**
     * Frees the native font unless a class still has it registered.
     */
    @Override
    public synchronized void release()
    {
        if (owners.isEmpty() && handle != 0)
        {
            R2d.free(handle);
            handle = 0;
        }
    }

    private String[] wrap(String text, int maxWidth)
    {
        return wrap(text, maxWidth, this, handle, false);
    }

    /**
     * The lines of the text, broken at its line breaks and wrapped at spaces to fit maxWidth, with
     * breakWords a word wider than that broken at its last character that fits (not wrapped when 0 or
     * less), measured in the given font or, with none, in the renderer's font of that handle as the
     * renderer draws it (it lays a text out in its box so).
     */
    static String[] wrap(String text, int maxWidth, SkinFont font, int handle, boolean breakWords)
    {
        Vector rows = new Vector();
        StringBuffer line = new StringBuffer();
        String[] words = text.split(" |(?=\n)|(?<=\n)", -1);
        for (int i = 0; i < words.length; i++)
        {
            boolean lineBreak = words[i].equals("\n");
            String next = line.length() == 0 ? words[i] : line + " " + words[i];
            if (lineBreak || line.length() > 0 && maxWidth > 0
                && width(next, font, handle) > maxWidth)
            {
                rows.addElement(line.toString());
                line = new StringBuffer(lineBreak ? "" : words[i]);
            }
            else
            {
                line = new StringBuffer(next);
            }
            // a word wider than a row is broken at the last character that fits
            while (breakWords && maxWidth > 0 && line.length() > 1 && width(line.toString(), font, handle) > maxWidth)
            {
                int fit = line.length() - 1;
                while (fit > 1 && width(line.substring(0, fit), font, handle) > maxWidth)
                {
                    fit--;
                }
                rows.addElement(line.substring(0, fit));
                line = new StringBuffer(line.substring(fit));
            }
        }
        rows.addElement(line.toString());
        String[] out = new String[rows.size()];
        rows.copyInto(out);
        return out;
    }

    /** The width of the text in the given font or, with none, in the renderer's font of that handle. */
    private static int width(String text, SkinFont font, int handle)
    {
        return (font != null ? font.measure(text) : R2d.measureText(handle, text)).getWidth();
    }

    private String expandTabs(String text)
    {
        if (text == null || text.indexOf('\t') < 0 || tabWidth <= 0)
        {
            return text;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '\t')
            {
                int n = 0;
                do
                {
                    sb.append(' ');
                }
                while (++n < 64 && R2d.measureText(handle, sb.toString()).getWidth() % tabWidth > tabTolerance);
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString()
    {
        return "SkinFont(" + getFontId() + ")";
    }
}
