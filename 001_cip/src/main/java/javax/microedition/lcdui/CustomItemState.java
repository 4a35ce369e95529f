package javax.microedition.lcdui;

import cip.g3.display.Rect;

/**
 * The pending repaint of a CustomItem: the union of the requested regions and whether a request
 * was already posted. It is also the lock that CustomItem.repaint and repaintImpl share.
 */
class CustomItemState
{
    final CustomItem item;

    /** Union of the regions asked for since the last repaint, in content coordinates. */
    final Rect bounds = new Rect(0, 0, 0, 0);

    /** True from the first request until the repaint has been done. */
    boolean needsRepaint;

    CustomItemState(CustomItem item)
    {
        this.item = item;
    }
}
