/*
 * What the form side (CustomItemPeer) may ask of a javax.microedition.lcdui.CustomItem: its
 * content sizes, painting, and the key, pointer, traversal and visibility notifications. The
 * implementation (lcdui CustomItemEventBridge) logs exceptions thrown by the MIDlet's code.
 */
package cip.midp.ui;

import cip.g3.display.Rect;
import cip.g3.display.Window;

public interface CustomItemAccessor
{
    int getMinContentWidth();

    int getMinContentHeight();

    int getPrefContentWidth(int height);

    int getPrefContentHeight(int width);

    /** The content area got a new size. */
    void sizeChanged(int width, int height);

    /**
     * Paints the content.
     *
     * @param window the window to paint into
     * @param content the content area in window coordinates
     * @param clip the part to paint, in window coordinates; null for all of it
     */
    void paint(Window window, Rect content, Rect clip);

    void keyPressed(int keyCode);

    void keyReleased(int keyCode);

    void keyRepeated(int keyCode);

    /** Pointer positions are relative to the content origin. */
    void pointerPressed(int x, int y);

    void pointerReleased(int x, int y);

    void pointerDragged(int x, int y);

    /** See CustomItem.traverse. */
    boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect);

    void traverseOut();

    void showNotify();

    void hideNotify();
}
