/*
 * The row of one choice of a ChoiceGroup: its mark (radio button or check box, from the element's
 * style), its icon and its text, left to right. measure lays the row out for a width; the hit
 * bounds are the part of the row that selects the choice (mark and text).
 */
package cip.midp.ui;

import cip.comp.QueueOwner;
import cip.g3.display.ColorValue;
import cip.g3.display.Container;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Size;
import cip.g3.display.Skin;
import cip.g3.display.SkinFont;
import cip.g3.display.Widget;

public class ChoiceView extends Widget
{
    private static final int GAP = 2;

    private final ChoiceElement choice;

    private Rect markRect = new Rect(0, 0, 0, 0);
    private Rect iconRect = new Rect(0, 0, 0, 0);
    private Rect textRect = new Rect(0, 0, 0, 0);

    public ChoiceView(QueueOwner context, Container parent, Rect bounds, ChoiceElement choice)
    {
        super(context, parent, new Rect(bounds), null, Point.ZERO);
        this.choice = choice;
        setTransparent(true);
    }

    private SkinFont font()
    {
        return choice.layout != null ? choice.layout : Skin.menuItemFont;
    }

    /**
     * Lays the row out for a width.
     *
     * @return the size of the row
     */
    public Size measure(int width)
    {
        int x = 0;
        int height = 0;
        markRect = new Rect(0, 0, 0, 0);
        if (choice.style != null)
        {
            markRect = new Rect(x, 0, choice.style.getWidth(), choice.style.getHeight());
            x += markRect.getWidth() + GAP;
            height = markRect.getHeight();
        }
        iconRect = new Rect(x, 0, 0, 0);
        if (choice.iconStyle != null)
        {
            iconRect = new Rect(x, 0, choice.iconStyle.getWidth(), choice.iconStyle.getHeight());
            x += iconRect.getWidth() + GAP;
            height = Math.max(height, iconRect.getHeight());
        }
        Size text = font().measure(choice.label == null ? "" : choice.label, Math.max(1, width - x));
        textRect = new Rect(x, 0, Math.min(text.getWidth(), Math.max(0, width - x)), text.getHeight());
        height = Math.max(height, text.getHeight()) + GAP;
        int rowWidth = x + textRect.getWidth();
        setBounds(new Rect(0, 0, rowWidth, height));
        return new Size(rowWidth, height);
    }

    /** @return the part of the row that selects the choice, in the row's coordinates */
    public Rect getHitBounds()
    {
        Rect hit = new Rect(bounds);
        hit.setWidth(textRect.getX() + textRect.getWidth());
        return hit;
    }

    @Override
    public void paint(boolean postUpdate)
    {
        if (parent == null || !isShowing())
            return;
        Point origin = getScreenBounds().getPosition();
        if (choice.style != null)
            choice.style.draw(new Rect(Point.ORIGIN, choice.style.getSize()), parent.getSurface(),
                    new Point(origin.getX() + markRect.getX(), origin.getY() + markRect.getY()), 0);
        if (choice.iconStyle != null)
            choice.iconStyle.draw(new Rect(Point.ORIGIN, choice.iconStyle.getSize()), parent.getSurface(),
                    new Point(origin.getX() + iconRect.getX(), origin.getY() + iconRect.getY()), 0);
        Rect text = new Rect(textRect);
        text.translateX(origin.getX());
        text.translateY(origin.getY());
        parent.getSurface().drawText(choice.label == null ? "" : choice.label, font(), ColorValue.BLACK,
                ColorValue.DEFAULT_SHADOW, text, Point.ORIGIN, drawFlags);
        if (postUpdate)
            parent.invalidate(getScreenBounds());
    }
}
