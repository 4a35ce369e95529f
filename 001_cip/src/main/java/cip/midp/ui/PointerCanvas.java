package cip.midp.ui;

import cip.comp.DataProvider;
import cip.g3.display.DisplayCanvas;
import cip.g3.display.Point;
import cip.g3.display.PointerListener;

/**
 * The component of a MIDP Canvas: the MIDlet paints straight into the window with
 * javax.microedition.lcdui.Graphics, so this canvas paints nothing itself. While it has the focus
 * it asks for keypad, navigation and feature events, and it forwards pointer events, unchanged, to
 * the CanvasAccessor of the Canvas.
 */
public class PointerCanvas extends DisplayCanvas implements PointerListener {

    /** Receives the pointer events forwarded by this canvas; must not be null. */
    CanvasAccessor handler;

    public PointerCanvas(DataProvider dataProvider, CanvasAccessor handler) {
        // No feature is passed: the base canvas uses an empty descriptor.
        super(dataProvider, null);
        this.handler = handler;
    }

    /** The MIDlet covers the whole window. */
    @Override
    protected boolean isOpaque() {
        return true;
    }

    @Override
    protected boolean isModal() {
        return false;
    }

    @Override
    protected boolean isFocusRequired() {
        return true;
    }

    /** The MIDlet paints through Graphics; nothing to paint here. */
    @Override
    protected void paintContent() {
    }

    @Override
    public void onPaint() {
    }

    @Override
    protected void onPaintDone() {
    }

    @Override
    public void onDataChanged(Object value) {
    }

    @Override
    protected void clearEventSource() {
        eventSource = null;
    }

    /**
     * Keypad, navigation and feature events are switched on and off together; disableEvents turns
     * off the same set.
     */
    @Override
    protected void enableEvents() {
        if (eventSource == null)
            return;
        eventSource.receiveKeypadEvents(true);
        eventSource.receiveNavigationEvents(true);
        eventSource.receiveFeatureEvents(true);
    }

    @Override
    protected void disableEvents() {
        if (eventSource == null)
            return;
        eventSource.receiveKeypadEvents(false);
        eventSource.receiveNavigationEvents(false);
        eventSource.receiveFeatureEvents(false);
    }

    @Override
    protected void onSuspend() {
    }

    /** Shown again: the MIDlet repaints its canvas. */
    @Override
    protected void onResume() {
        handler.repaint();
    }

    /**
     * Coordinates are passed on as given, without translation.
     */
    public void onPress(Point pointPos) {
        handler.pointerPressed(pointPos.getX(), pointPos.getY());
    }

    public void onDrag(Point pointPos) {
        handler.pointerDragged(pointPos.getX(), pointPos.getY());
    }

    public void onRelease(Point pointPos) {
        handler.pointerReleased(pointPos.getX(), pointPos.getY());
    }

    /** The pointer left the canvas: nothing to report to MIDP. */
    public void onExit() {
    }
}
