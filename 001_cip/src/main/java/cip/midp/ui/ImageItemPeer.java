/*
 * Lays out and paints one image item from its ImageItemData, using four widgets: label text,
 * alternative text, image and a focus icon. createSprites must run first, since the widgets start
 * null. startAction then computes the minimum and preferred size and decides imageBelowText.
 * measureHeight and setLayoutBounds read that choice to size and place the widgets. renderContent
 * paints the background and focus or border, then hands the visible widgets to drawing. A label
 * layout of 1 reserves room for the icon, 2 draws tiles as a border, and 0 does neither.
 */
package cip.midp.ui;

import cip.midp.form.ControlItem;
import cip.midp.form.MidletWindowProvider;
import cip.comp.DataProvider;
import cip.app.AppEvent;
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

public class ImageItemPeer extends ControlItem {   
   
    /**
     * Both icon images are read once, when the class loads, from the window provider's skin;
     * focusedStyle also gives the icon size used in layout.
     */
    private static final Callback focusedStyle = 
        ((ModeSkin)MidletWindowProvider.INSTANCE.provideData()).lineIconBounds;
    private static final Callback unfocusedStyle = 
            ((ModeSkin)MidletWindowProvider.INSTANCE.provideData()).lineIconLeftBounds;

    private TextWidget labelNode = null;
    private TextWidget valueNode = null;
    private IconWidget imageNode = null;
    private IconWidget iconNode = null;
        
    
    public ImageItemPeer(final String id,
                         final DataProvider dataProvider, 
                         final AppEvent componentState) {
        super(id, dataProvider, componentState);
        
        // The background renderer comes from the skin's colorFace; overlayRenderer starts as
        // pageRenderer, and renderContent switches it for label layout 2.
        contentRenderer = ((ModeSkin)value).colorFace;
        overlayRenderer = pageRenderer;
    }


    @Override
    protected Widget[] createSprites() {
        labelNode = new TextWidget(this, null , emptyBounds, "", 
                1, 
                0, 
                ColorValue.BLACK, defaultFont);
        
        // The font passed to the constructor is replaced at once by the R2d default font.
        labelNode.setFont(R2d.getDefaultFont());
        
        valueNode = new TextWidget(this, null , emptyBounds, "", 
                1, 
                2, 
                ColorValue.BLACK, Skin.menuItemFont);
        imageNode = new IconWidget(this, null, emptyBounds, null, null, Point.ZERO);
        iconNode = new IconWidget(this, null, emptyBounds, null,
                focusedStyle, Point.ZERO);
        
        // The order is label, value, image, icon.
        Widget[] drawables = new Widget[4];
        
        drawables[0] = labelNode;
        drawables[1] = valueNode;
        drawables[2] = imageNode;
        drawables[3] = iconNode;
        
        return drawables;
    }

    @Override
    public void startAction(int width, int height) {
        // cellWidth is a floor for the content width and rowWidth leaves a 10-pixel margin; for
        // width 240 they are 80 and 230.
        int cellWidth = width / 3;
        int rowWidth = width - 10;
        ImageItemData data = (ImageItemData)getView().getData();
        valueNode.setText((data.altText == null) ? "" : data.altText);
        // A null label becomes "" rather than "null:", so the empty-text tests in setLayoutBounds
        // and renderContent see no label.
        labelNode.setText((data.label == null) ? "" : data.label+":");
        imageNode.setImage(data.r2dImage);
        // With no rendered image and no label the item takes no space, and the preferred size is
        // left untouched.
        if ((data.r2dImage == null) && (data.label == null)) {
            data.minHeight = 0;
            data.minWidth = 0;
            return;
        }
        // Icon room, the icon size plus 2, is reserved only for label layout 1.
        int iconWidth = (data.layoutMode2 == 1) ? 
                     (focusedStyle.getWidth() + 2) : 0;    
        int iconHeight = (data.layoutMode2 == 1) ?
                     (focusedStyle.getHeight() + 2) : 0;
        int w =  labelNode.getTextWidth();
        if (w > rowWidth) w = rowWidth;
        int h = 0;
        int iw = 0;
        int ih = 0;
        int vw = valueNode.getTextWidth();
        int vh = valueNode.getTextSize().getY();
        // If the alternative image plus icon and margin is wider than the width, or taller than
        // the height with the label, the size comes from the alternative text instead. For
        // example, width 240, image width 250 and no icon give 260 > 240, so imageBelowText
        // becomes true and iw = vw.
        if (data.altImage != null) {
            if ((data.altImage.getWidth()+iconWidth+10 > width) ||
                (data.altImage.getHeight()+labelNode.getTextSize().getY() + 10 > height)) {
                data.imageBelowText = true;
                iw = vw + iconWidth;
                // ih is the larger of the content height and iconHeight, plus 2, even though
                // iconHeight already carries its own 2.
                ih = vh > iconHeight ? vh + 2 : iconHeight + 2;
            } else {
                data.imageBelowText = false;
                iw = data.altImage.getWidth() + iconWidth;
                ih = data.altImage.getHeight()  > iconHeight ? 
                        data.altImage.getHeight() + 2:iconHeight + 2;
            }
        } else {
            // With no alternative image the width follows the label and ih stays 0.
            iw = w;
        }
        // The clamp runs in order: first down to rowWidth, then up to cellWidth. For width 240, iw
        // 300 becomes 230 and iw 50 becomes 80. minWidth is then the larger of label and content
        // width plus 10.
        if (iw > rowWidth) iw = rowWidth;
        iw = iw < cellWidth ? cellWidth : iw;
        data.minWidth = w > iw ? w: iw;
        data.minWidth += 10;
        
        // Zero-height bounds set the widths before the label height is read in the next steps.
        imageNode.setBounds(new Rect(0, 0, rowWidth-iconWidth, 0));
        labelNode.setBounds(new Rect(0, 0, rowWidth, 0));
        
        // For example, label height 16, ih 34 and no icon give 16 + 34 + 10 = 60.
        h = labelNode.getTextSize().getY() + (ih > iconHeight ? ih : iconHeight) + 10;
        data.minHeight = h;
        // The preferred size is raised to the minimum and then capped by the available size. So if
        // the minimum is larger than the available size, the preferred size ends at the available
        // size.
        if (data.prefWidth < data.minWidth) 
            data.prefWidth = data.minWidth;
        if (data.prefWidth > width) 
            data.prefWidth = width;
        if (data.prefHeight < data.minHeight) 
            data.prefHeight = data.minHeight;
        if (data.prefHeight > height) 
            data.prefHeight = height;
        // Only a locked dimension keeps that clamped preference; an unlocked one falls back to the
        // minimum.
        data.prefWidth = (data.widthLocked) ? data.prefWidth: data.minWidth;
        data.prefHeight = (data.heightLocked) ? data.prefHeight: data.minHeight;
    }

    
    /**
     * Repeats the height part of startAction for a given row width. It reads imageBelowText as
     * startAction left it, takes the icon size from iconNode rather than focusedStyle, and adds no
     * 2-pixel padding to ih. With no alternative image the result is the label height plus the
     * icon height plus 10.
     */
    @Override
    public int measureHeight(int rowWidth) {
        ImageItemData data = (ImageItemData)getView().getData();
        if ((data.r2dImage == null) && (data.label == null)) return 0;
        int iconWidth = (data.layoutMode2 == 1) ? 
                      (iconNode.getSize().getX() + 2) : 0;    
        int iconHeight = (data.layoutMode2 == 1) ?
                      (iconNode.getSize().getY() + 2) : 0;
        int ih = 0;
        // These widths are 10 narrower than those set in startAction.
        imageNode.setBounds(new Rect(0, 0, rowWidth-iconWidth-10, 0));
        labelNode.setBounds(new Rect(0, 0, rowWidth-10, 0));
        int result = 0;
        if (data.altImage != null) { 
            if (data.imageBelowText) {
                ih = valueNode.getTextSize().getY();
            } else {
                ih = data.altImage.getHeight();
            }
        }
        result += (ih > iconHeight ? ih : iconHeight);
        result += labelNode.getTextSize().getY() + 10;
        return result;
    }
    

    /**
     * Insets the caller's rectangle by 5. The label goes at the top, and the image and value text
     * go below it only when the label is not empty. The icon rect is cut to the focusedStyle size
     * at the same vertical start. For label layout 1 the icon is centred against the taller
     * content. For example, an alternative image 40 high and an icon 20 high move the icon down by
     * (40 - 20) / 2 = 10.
     */
    @Override
    protected final void setLayoutBounds(final Rect updateRect) {
        updateRect.inset(5);       
        Rect rect = new Rect(updateRect);
        Rect rect2 = new Rect(updateRect);
        Rect rect3 = new Rect(updateRect);
        rect3.setWidth(focusedStyle.getWidth());
        rect3.setHeight(focusedStyle.getHeight());
        if (!labelNode.getText().equals("")) {
            rect2.translateY(labelNode.getTextSize().getY());
            rect3.translateY(labelNode.getTextSize().getY());
        }
        labelNode.setRect(rect);
        imageNode.setBounds(rect2);
        valueNode.setRect(rect2);
        ImageItemData data = (ImageItemData)getView().getData();
        if (data.layoutMode2 == 1) {
            //center vertically
            if (data.altImage != null) {
                if (data.imageBelowText) {
                    int th = valueNode.getTextSize().getY();
                    if (th > focusedStyle.getHeight()) {
                        rect3.translateY((th-focusedStyle.getHeight())/2);
                    }
                } else if (data.altImage.getHeight() > focusedStyle.getHeight()) {
                    int dHeight = (data.altImage.getHeight()-focusedStyle.getHeight())/2;
                    rect3.translateY(dHeight);
                }
            }
            // This shift happens after rect2 was handed to imageNode and valueNode.
            rect2.translateX((data.layoutMode2 == 1) ? 
                   (iconNode.getSize().getX() + 2) : 0);
            iconNode.setBounds(rect3);
        }
    }


    /**
     * The background is filled first, even for an item that shows nothing.
     */
    @Override
    public final void renderContent(final Container renderer, final Rect itemRect, 
            final Rect updateRect) {
        
        // fill in background
        contentRenderer.draw(itemRect, renderer.getSkin(), 
                        itemRect.getPosition(), Point.ZERO, 
                        updateRect, 0);
        
        ImageItemData data = (ImageItemData)getView().getData();
        if ((data.r2dImage == null) && (data.label == null)) return;

        // label layouts 0 and 1 fill the item when focused, layout 2 draws a border
        int labelLayout = data.layoutMode2;
        // Layout 2 draws tiles with pageRenderer while active and navRenderer otherwise. Layouts 0
        // and 1 fill the focus colour only when focused, and any other value adds neither.
        if (labelLayout != 0 && labelLayout != 1) {
            if (labelLayout == 2) {
                if (isActive()) {
                    overlayRenderer = pageRenderer;
                } else {
                    overlayRenderer = navRenderer;
                }
                drawTiles(itemRect, overlayRenderer, renderer);
            }
        } else if (isFocused()) {
            renderer.getSkin().fillRect(Skin.colorFocusFill, itemRect, itemRect, 0);                    
        }

        // draw label, image or alternative text, and icon
        
        if (!labelNode.getText().equals("")) {
            // Only the widgets that hold content are passed on: the label if it has text, and then
            // the value or image according to imageBelowText.
            labelNode.setSelected(false);
        }
        if (data.altImage != null) {
            if (data.imageBelowText) {
                valueNode.setSelected(false);
            } else {
                imageNode.setSelected(false);
            }
        }
        if (labelLayout == 1) {
            // The icon image is picked by focus state at each paint.
            iconNode.setImage(isFocused() ? focusedStyle : unfocusedStyle);
            iconNode.setSelected(false);
        }
    }    
 
}
