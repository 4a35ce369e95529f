/*
 * Each method forwards one layout, paint, input, traversal or visibility call to the wrapped item
 * inside a try block catching Throwable, so an error in the item never propagates into the form's
 * event handling. Negative sizes from the item are clamped to 0. The bridge keeps no state besides
 * the item, so its calls need no particular order.
 */
package javax.microedition.lcdui;

import cip.g3.display.Rect;
import cip.g3.display.Window;
import cip.midp.midlet.ErrorLogger;
import cip.midp.ui.CustomItemAccessor;

/**
 * Gives the form side access to the protected methods of a CustomItem. Exceptions thrown by the
 * MIDlet's code are logged; a failing size query gives 0 (false for traverse).
 */
class CustomItemEventBridge implements CustomItemAccessor
{
    private final CustomItem item;

    CustomItemEventBridge(CustomItem item)
    {
        this.item = item;
    }

    public int getMinContentWidth()
    {
        // Math.max turns a negative width from the item, such as -5, into 0 before it reaches the
        // layout.
        try { return Math.max(0, item.getMinContentWidth()); }
        catch (Throwable t) { ErrorLogger.handleException(t); return 0; }
    }

    public int getMinContentHeight()
    {
        try { return Math.max(0, item.getMinContentHeight()); }
        catch (Throwable t) { ErrorLogger.handleException(t); return 0; }
    }

    public int getPrefContentWidth(int height)
    {
        try { return Math.max(0, item.getPrefContentWidth(height)); }
        catch (Throwable t) { ErrorLogger.handleException(t); return 0; }
    }

    public int getPrefContentHeight(int width)
    {
        try { return Math.max(0, item.getPrefContentHeight(width)); }
        catch (Throwable t) { ErrorLogger.handleException(t); return 0; }
    }

    public void sizeChanged(int width, int height)
    {
        // sizeChanged returns nothing, so a failure here is only logged.
        try { item.sizeChanged(width, height); }
        catch (Throwable t) { ErrorLogger.handleException(t); }
    }

    /**
     * The Graphics is translated to the content origin and clipped to the content (and clip);
     * the item paints with its content size.
     */
    public void paint(Window window, Rect content, Rect clip)
    {
        // Nothing is painted for a null window or for an empty content rectangle, such as one 0
        // pixels wide.
        if (window == null || content.getWidth() <= 0 || content.getHeight() <= 0)
            return;
        Graphics g = new Graphics(window);
        Rect area = new Rect(content);
        // The area to draw is the content, narrowed by the clip when one is given.
        if (clip != null)
            area.intersectWith(clip);
        // If the clip misses the content entirely, the item is not asked to paint at all.
        if (area.getWidth() <= 0 || area.getHeight() <= 0)
            return;
        g.setSystemClipRect(area);
        g.translate(content.getX(), content.getY());
        // The system clip is in window coordinates. After the translation to the content origin,
        // the user clip is the same area shifted: content at (10,20) and area (15,20,30,40) give
        // the clip (5,0,30,40).
        g.setClip(area.getX() - content.getX(), area.getY() - content.getY(), area.getWidth(), area.getHeight());
        // The item is given its full content size even when only part of it lies inside the clip.
        try { item.paint(g, content.getWidth(), content.getHeight()); }
        catch (Throwable t) { ErrorLogger.handleException(t); }
    }

    public void keyPressed(int keyCode)
    {
        try { item.keyPressed(keyCode); }
        catch (Throwable t) { ErrorLogger.handleException(t); }
    }

    public void keyReleased(int keyCode)
    {
        try { item.keyReleased(keyCode); }
        catch (Throwable t) { ErrorLogger.handleException(t); }
    }

    public void keyRepeated(int keyCode)
    {
        try { item.keyRepeated(keyCode); }
        catch (Throwable t) { ErrorLogger.handleException(t); }
    }

    public void pointerPressed(int x, int y)
    {
        try { item.pointerPressed(x, y); }
        catch (Throwable t) { ErrorLogger.handleException(t); }
    }

    public void pointerReleased(int x, int y)
    {
        try { item.pointerReleased(x, y); }
        catch (Throwable t) { ErrorLogger.handleException(t); }
    }

    public void pointerDragged(int x, int y)
    {
        try { item.pointerDragged(x, y); }
        catch (Throwable t) { ErrorLogger.handleException(t); }
    }

    public boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect)
    {
        // visRect is the caller's own array, so whatever the item writes into it reaches the
        // caller.
        try { return item.traverse(dir, viewportWidth, viewportHeight, visRect); }
        catch (Throwable t) { ErrorLogger.handleException(t); return false; }
    }

    public void traverseOut()
    {
        try { item.traverseOut(); }
        catch (Throwable t) { ErrorLogger.handleException(t); }
    }

    public void showNotify()
    {
        try { item.showNotify(); }
        catch (Throwable t) { ErrorLogger.handleException(t); }
    }

    public void hideNotify()
    {
        try { item.hideNotify(); }
        catch (Throwable t) { ErrorLogger.handleException(t); }
    }
}
