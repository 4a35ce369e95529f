/*
 * Renders a labelled string item, with the label above the value and, in hyperlink mode, a marker
 * icon before the value. createDrawables must run first, because every other method uses the three
 * widgets it creates. onAction writes minimum and preferred sizes into the shared StringItemData,
 * itemHeight measures the height for a given width, and paintItem places the widgets. paintContent
 * draws the frame, the focus fill or a button border, and picks the marker icon. setValue updates
 * the text and may fire a command.
 */
package cip.midp.ui;

import cip.midp.form.ControlItem;
import cip.midp.form.MidletWindowProvider;
import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.g3.display.Callback;
import cip.g3.display.ColorValue;
import cip.g3.display.Container;
import cip.g3.display.IconWidget;
import cip.g3.display.ModeSkin;
import cip.g3.display.Point;
import cip.g3.display.R2d;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;
import cip.g3.display.Widget;
import javax.microedition.lcdui.Item;

public class StringItemView extends ControlItem
{
    /**
     * Both markers are taken once from the renderer's ModeSkin; the focused one is shown while the
     * item has focus and the normal one otherwise.
     */
    protected static final Callback kateIconRight = ((ModeSkin)MidletWindowProvider.INSTANCE.provideData()).markerFocused;
    protected static final Callback kateIconLeft = ((ModeSkin)MidletWindowProvider.INSTANCE.provideData()).markerNormal;

    private TextWidget labelItem = null;
    private TextWidget valueItem = null;
    private IconWidget markerItem = null;

    public StringItemView(String id, DataProvider dp, AppEvent listener)
    {
        super(id, dp, listener);
        contentRenderer = ((ModeSkin)value).itemFrame;
        overlayRenderer = pageRenderer;
    }

    @Override
    protected Widget[] createSprites()
    {
        // The label font is replaced right away by R2d's default font, while the value keeps the
        // secondary font; all three widgets start with empty bounds until layout sets them.
        labelItem = new TextWidget(this, null, emptyBounds, "", 1, 0, ColorValue.BLACK, defaultFont);
        labelItem.setFont(R2d.getDefaultFont());
        valueItem = new TextWidget(this, null, emptyBounds, "", 1, 0, ColorValue.BLACK, secondaryFont);
        markerItem = new IconWidget(this, null, emptyBounds, null, kateIconRight, Point.ORIGIN);
        return new Widget[] {labelItem, valueItem, markerItem};
    }

    @Override
    public void startAction(int w, int h)
    {
        // Width limits for the text: at least a quarter of the offered width and at most the width
        // less 10 for insets; for example, w 240 gives 60 and 230.
        int minWidth = w / 4;
        int maxWidth = w - 10;
        StringItemData data = (StringItemData)getView().getData();
        valueItem.setText((data.text == null)?"":data.text);
        // A non-null label gets a trailing colon; a null label or value shows as empty text.
        labelItem.setText((data.label == null)?"":data.label+":");
        valueItem.setTextColor((data.inputMode == Item.HYPERLINK)?ColorValue.DARK_BLUE:ColorValue.BLACK);

        // set up font of item; the text is laid out again in it
        valueItem.setFont(data.style, true);
        // size of the link marker
        int tw = 0;
        int th = 0;
        // In hyperlink mode the marker size plus a 2-pixel gap is reserved beside and above the
        // value.
        if (data.inputMode == Item.HYPERLINK)
        {
            tw = markerItem.getSize().getWidth() + 2;
            th = markerItem.getSize().getHeight() + 2;
        }
        // length of value text element
        int vw = valueItem.getTextWidth()+tw;
        if (vw > maxWidth)
        {
            vw = maxWidth;
        }
        // length of label text element
        int lw = labelItem.getTextWidth();
        if (lw > maxWidth)
        {
            lw = maxWidth;
        }
        // minWidth ends as the larger of the label width and the smaller of the value width and
        // the quarter width; for example, w 240, value 40 and label 80 give 40 and then 80.
        if (vw < minWidth)
        {
            minWidth = vw;
        }
        if (lw > minWidth)
        {
            minWidth = lw;
        }

        int textWidth = maxWidth-tw;
        // set independent minimum width
        if ((data.layoutMode & 0x300) == 768)
        {
            data.minWidth = textWidth;
        }
        else
        {
            data.minWidth = minWidth+10;
        }
        // adjust to render width
        valueItem.setRect(new Rect(0, 0, textWidth, 0));
        labelItem.setRect(new Rect(0, 0, maxWidth, 0));
        int labelHeight = labelItem.getTextSize().getHeight();
        int valueHeight = valueItem.getTextSize().getHeight() + 2;
        if (th > valueHeight)
        {
            valueHeight = th;
        }
        // The minimum height is the label height plus the value height plus 10 pixels of insets.
        data.minHeight = labelHeight + valueHeight + 10;

        // The preferred size is first clamped between the minimum and the offered width, and then
        // the lock flags decide which dimension is recomputed.
        if (data.prefWidth < data.minWidth)
        {
            data.prefWidth = data.minWidth;
        }
        if (data.prefWidth > w)
        {
            data.prefWidth = w;
        }
        if (data.prefHeight < data.minHeight)
        {
            data.prefHeight = data.minHeight;
        }
        if (!data.widthLocked && !data.heightLocked)
        {
            // With neither dimension locked, the preferred width is the wider clamped text plus
            // 10, capped at w; for example, value 40, label 80 and w 240 give 90. The preferred
            // height equals the minimum.
            data.prefWidth = (vw > lw)?vw:lw;
            data.prefWidth += 10;
            data.prefWidth = (data.prefWidth < w)?data.prefWidth:w;
            data.prefHeight = data.minHeight;
        }
        else if (data.widthLocked && !data.heightLocked)
        {
            // Width fixed, adapt height
            // First reduce inner width by additional borders & insets
            valueItem.setRect(new Rect(0, 0, data.prefWidth - tw - 10, 0));
            labelItem.setRect(new Rect(0, 0, data.prefWidth-10, 0));
            // The value is rewrapped to the locked width; the taller of the value and the marker,
            // plus the label height and 10, becomes the preferred height.
            int vh = valueItem.getTextSize().getHeight();
            if (vh > th)
            {
                data.prefHeight = vh;
            }
            else
            {
                data.prefHeight = th;
            }
            data.prefHeight += labelItem.getTextSize().getHeight() + 10;
        }
        else if (data.heightLocked && !data.widthLocked)
        {
            // Height fixed, adapt width
            data.prefWidth = w;
        }
    }

    @Override
    public int measureHeight(int forWidth)
    {
        // Applies the same rule as the width-locked branch of onAction, but for forWidth and
        // without storing the result, so the two must be changed together.
        StringItemData data = (StringItemData)getView().getData();
        int tw = 0;
        int th = 0;

        if (data.inputMode == Item.HYPERLINK)
        {
            tw = markerItem.getSize().getWidth() + 2;
            th = markerItem.getSize().getHeight() + 2;
        }
        
        valueItem.setRect(new Rect(0, 0, forWidth-tw-10, 0));
        labelItem.setRect(new Rect(0, 0, forWidth-10, 0));
        int h = valueItem.getTextSize().getHeight();
        if (h > th)
        {
            return h + labelItem.getTextSize().getHeight() + 10;
        }
        return th + labelItem.getTextSize().getHeight() + 10;
    }
    
    @Override
    protected void setLayoutBounds(Rect contentBounds)
    {
        // The 5-pixel inset on each side matches the 10 pixels added to every size in onAction and
        // itemHeight.
        contentBounds.inset(5);
        StringItemData data = (StringItemData)getView().getData();
        // render to the remaining space left and right
        Rect left = new Rect(contentBounds);
        Rect right = new Rect(contentBounds);
        Rect iconRect = new Rect(contentBounds);
        // The icon rect takes the focused marker's canvas size and moves down 5 pixels; the value
        // and the icon move below the label only when the label text is non-empty.
        iconRect.setWidth(kateIconRight.getCanvasWidth());
        iconRect.setHeight(kateIconRight.getCanvasHeight());
        iconRect.translateY(5);
        
        if (!labelItem.getText().equals(""))
        {
            right.translateY(labelItem.getTextSize().getHeight());
            iconRect.translateY(labelItem.getTextSize().getHeight());
        }
        
        if (data.inputMode == Item.HYPERLINK)
        {	
            // In hyperlink mode the value starts after the icon width plus a 2-pixel gap.
            right.translateX(iconRect.getWidth() + 2);
        }
        
        markerItem.setBounds(iconRect);
        labelItem.setRect(left);
        valueItem.setRect(right);
    }

    @Override
    public void renderContent(Container g, Rect paintRect, Rect paintClip)
    {
        contentRenderer.drawClipped(paintRect, g.getCanvas(), paintRect.getDimension(), Point.ORIGIN, paintClip, 0);
        StringItemData data = (StringItemData)getView().getData();
        switch (data.inputMode)
        {
            case Item.HYPERLINK:
            case Item.PLAIN:
                // Plain and hyperlink items fill the visible part of the paint area with the skin
                // text colour while focused; button items instead choose the left or right border
                // by active state and paint it.
                if (isFocused())
                {
                    Rect focusArea = Rect.intersection(paintClip, paintRect);
                    g.getCanvas().fillRect(Skin.colorKateText, focusArea, focusArea, 0);
                }
                break;

            case Item.BUTTON:
                if (isActive())
                {
                    overlayRenderer = pageRenderer;
                }
                else
                {
                    overlayRenderer = navRenderer;
                }
                drawTiles(paintRect, overlayRenderer, g);
                break;
        }

        if (data.inputMode == Item.HYPERLINK)
        {
            // set proper icon here
            markerItem.setIcon(isFocused()?kateIconRight:kateIconLeft);
            markerItem.setSelected(false);
        }

        // Widgets with empty text are left untouched.
        if (!labelItem.getText().equals(""))
        {
            labelItem.setSelected(false);
        }
        
        if (!valueItem.getText().equals(""))
        {
            valueItem.setSelected(false);
        }
    }

    @Override
    protected void onSelectValue(Object val)
    {
        // pending is cleared on every call and set again only just before a command is
        // fired.
        pending = false;
        if (val instanceof String)
        {
            String s = (String)val;
            StringItemData data = (StringItemData)getView().getData();
            // The text is replaced only when both bits of 0x300 are set, and a command fires only
            // if the wrapped height stays the same; values that are not Strings only refresh the
            // alignment.
            if ((data.layoutMode & 0x300) == 768)
            {
                int oldHeight = valueItem.getTextSize().getHeight();
                valueItem.setText(s);
                if (oldHeight == valueItem.getTextSize().getHeight())
                {
                    pending = true;
                    fireCommand();
                }
            }
        }
        updateAlignment();
    }

    private void updateAlignment()
    {
        StringItemData data = (StringItemData)getView().getData();
        // Both the left and right layout bits together (centre) select alignment 2 in this first
        // test; a layout mode with neither bit gets alignment 1.
        if ((data.layoutMode & (Item.LAYOUT_LEFT | Item.LAYOUT_RIGHT)) == (Item.LAYOUT_LEFT | Item.LAYOUT_RIGHT))
        {
            valueItem.setHorizontalAlign(2);
        }
        else if ((data.layoutMode & Item.LAYOUT_RIGHT) != 0)
        {
            valueItem.setHorizontalAlign(0);
        }
        else
        {
            valueItem.setHorizontalAlign(1);
        }
    }
}
