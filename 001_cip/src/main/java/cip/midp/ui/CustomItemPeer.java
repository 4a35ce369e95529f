/*
 * Form view of a javax.microedition.lcdui.CustomItem: an optional label line above a content area
 * that the MIDlet paints. Sizes come from the CustomItem's min/pref content sizes; keys, pointer
 * events (in content coordinates), traversal and visibility are passed to it. A repaint request
 * of the CustomItem paints only the requested part (Overlay.draw).
 */
package cip.midp.ui;

import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.comp.DataProvider;
import cip.g3.display.ColorValue;
import cip.g3.display.Container;
import cip.g3.display.ModeSkin;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;
import cip.g3.display.Widget;
import cip.g3.display.Window;
import cip.midp.form.ControlItem;

public class CustomItemPeer extends ControlItem implements Overlay
{
    /** Space around the item, on each side. */
    private static final int MARGIN = 2;

    private TextWidget labelNode;

    /** Where the content was last painted (window coordinates) and into which window. */
    private Window lastWindow;
    private Rect lastContent;

    public CustomItemPeer(String id, DataProvider provider, AppEvent state)
    {
        super(id, provider, state);
        event = state;
        contentRenderer = ((ModeSkin) value).colorFace;
        overlayRenderer = pageRenderer;
    }

    private ExtendedLayout data()
    {
        return (ExtendedLayout) getView().getData();
    }

    private int labelHeight()
    {
        ExtendedLayout data = data();
        if (labelNode == null || data.label == null || data.label.length() == 0)
            return 0;
        return labelNode.getTextSize().getY();
    }

    @Override
    protected Widget[] createSprites()
    {
        labelNode = new TextWidget(this, null, emptyBounds, "", 1, 0, ColorValue.BLACK, defaultFont);
        return new Widget[] { labelNode };
    }

    /**
     * Sizes: the label line above the content; the content's minimum and preferred sizes come
     * from the CustomItem, limited to the width offered.
     */
    @Override
    public void startAction(int width, int height)
    {
        ExtendedLayout data = data();
        CustomItemAccessor a = data.accessor;
        if (labelNode != null)
            labelNode.setText(data.label == null ? "" : data.label);
        int maxContentWidth = Math.max(0, width - 2 * MARGIN);
        int label = labelHeight();
        int labelWidth = labelNode == null || label == 0 ? 0 : Math.min(labelNode.getTextWidth(), maxContentWidth);
        int minW = Math.min(a.getMinContentWidth(), maxContentWidth);
        int minH = a.getMinContentHeight();
        int prefW = data.widthLocked ? data.prefWidth - 2 * MARGIN : a.getPrefContentWidth(data.heightLocked ? data.prefHeight - label - 2 * MARGIN : -1);
        prefW = Math.max(minW, Math.min(prefW, maxContentWidth));
        int prefH = data.heightLocked ? data.prefHeight - label - 2 * MARGIN : a.getPrefContentHeight(prefW);
        prefH = Math.max(minH, prefH);
        data.minWidth = Math.max(minW, labelWidth) + 2 * MARGIN;
        data.minHeight = minH + label + 2 * MARGIN;
        data.prefWidth = Math.max(prefW, labelWidth) + 2 * MARGIN;
        data.prefHeight = prefH + label + 2 * MARGIN;
        data.topOffset = label + MARGIN;
        setContentSize(prefW, prefH);
    }

    @Override
    public int measureHeight(int rowWidth)
    {
        ExtendedLayout data = data();
        int w = Math.max(0, rowWidth - 2 * MARGIN);
        int h = Math.max(data.accessor.getMinContentHeight(), data.accessor.getPrefContentHeight(w));
        return h + labelHeight() + 2 * MARGIN;
    }

    /** Tells the CustomItem a new content size, once per change. */
    private void setContentSize(int w, int h)
    {
        ExtendedLayout data = data();
        if (w != data.width || h != data.height)
        {
            data.width = w;
            data.height = h;
            data.accessor.sizeChanged(w, h);
        }
    }

    @Override
    protected void setLayoutBounds(Rect bounds)
    {
        ExtendedLayout data = data();
        Rect label = new Rect(bounds);
        label.inset(MARGIN);
        label.setHeight(labelHeight());
        if (labelNode != null)
            labelNode.setRect(label);
        int w = Math.max(0, data.actualWidth - 2 * MARGIN);
        int h = Math.max(0, data.actualHeight - labelHeight() - 2 * MARGIN);
        setContentSize(w, h);
    }

    @Override
    protected void renderContent(Container window, Rect itemRect, Rect clip)
    {
        ExtendedLayout data = data();
        contentRenderer.draw(itemRect, window.getSkin(), itemRect.getPosition(), Point.ZERO, clip, 0);
        if (isFocused())
            window.getSkin().fillRect(Skin.colorFocusFill, itemRect, itemRect, 0);
        if (labelHeight() > 0)
            labelNode.setSelected(false);
        Rect content = new Rect(itemRect.getX() + MARGIN, itemRect.getY() + data.topOffset, data.width, data.height);
        lastWindow = window;
        lastContent = content;
        data.accessor.paint(window, content, clip);
    }

    /** Paints the part clip (content coordinates) of the content where it was last painted. */
    public void draw(Rect clip)
    {
        if (lastWindow == null || lastContent == null)
            return;
        Rect area = new Rect(clip);
        area.translateX(lastContent.getX());
        area.translateY(lastContent.getY());
        area.intersectWith(lastContent);
        if (area.getWidth() <= 0 || area.getHeight() <= 0)
            return;
        data().accessor.paint(lastWindow, lastContent, area);
        if (lastWindow instanceof Container)
            ((Container) lastWindow).repaintRegion(area);
    }

    @Override
    public boolean isVisible()
    {
        return super.isVisible();
    }

    /** Traversal inside the item (dir is a Canvas game action). */
    @Override
    public boolean measure(int dir, int viewWidth, int viewHeight, int[] visRect)
    {
        return data().accessor.traverse(dir, viewWidth, viewHeight, visRect);
    }

    @Override
    public void onClear()
    {
        data().accessor.traverseOut();
    }

    @Override
    protected void onShow()
    {
        data().accessor.showNotify();
    }

    @Override
    protected void onHide()
    {
        data().accessor.hideNotify();
    }

    @Override
    public void onAppEvent(KeyEvent key)
    {
        int code = KeyMapper.keyCodeOf(key);
        if (code != 0)
            data().accessor.keyPressed(code);
    }

    @Override
    public void onAfterEvent(KeyEvent key)
    {
        int code = KeyMapper.keyCodeOf(key);
        if (code != 0)
            data().accessor.keyReleased(code);
    }

    @Override
    public void onFinishEvent(KeyEvent key)
    {
        int code = KeyMapper.keyCodeOf(key);
        if (code != 0)
            data().accessor.keyRepeated(code);
    }

    /**
     * point is in form content coordinates; the item lies at (maxWidth, maxHeight) and its content
     * starts MARGIN, topOffset further.
     */
    @Override
    public void onPointerPressed(Point point, boolean focusChanged)
    {
        ExtendedLayout d = data();
        d.accessor.pointerPressed(point.getX() - d.maxWidth - MARGIN, point.getY() - d.maxHeight - d.topOffset);
    }

    @Override
    public void onPointerDragged(Point point, boolean outside)
    {
        ExtendedLayout d = data();
        d.accessor.pointerDragged(point.getX() - d.maxWidth - MARGIN, point.getY() - d.maxHeight - d.topOffset);
    }

    @Override
    public void onPointerReleased(Point point, boolean inside)
    {
        ExtendedLayout d = data();
        d.accessor.pointerReleased(point.getX() - d.maxWidth - MARGIN, point.getY() - d.maxHeight - d.topOffset);
    }
}
