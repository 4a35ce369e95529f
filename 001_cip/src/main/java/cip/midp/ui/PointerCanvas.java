package cip.midp.ui;

import cip.comp.DataProvider;
import cip.g3.display.DisplayCanvas;
import cip.g3.display.Point;

/**
 * A canvas that forwards pointer events to a CanvasAccessor and otherwise does nothing on its own
 * display callbacks.
 */
public class PointerCanvas extends DisplayCanvas {

    // receives the pointer events forwarded by this canvas
    CanvasAccessor handler;
    public PointerCanvas(DataProvider dataProvider, CanvasAccessor handler) {
        // No second argument is passed to the base canvas.
        super(dataProvider, null);
        this.handler = handler;
    }

    @Override
    protected void enableInput() {
        // Keypad, navigation and feature events are switched on and off together; disableInput
        // must turn off the same set.
        nativeCanvas.receiveKeypadEvents(true);
        nativeCanvas.receiveNavigationEvents(true);
        nativeCanvas.receiveFeatureEvents(true);
    }

    @Override
    protected void disableInput() {
        nativeCanvas.receiveKeypadEvents(false);
        nativeCanvas.receiveNavigationEvents(false);
        nativeCanvas.receiveFeatureEvents(false);        
    }

    @Override
    protected void onHide() {
        
    }

    @Override
    protected void onLayout() {
        
    }

    @Override
    protected void onPaint() {
        
    }

    @Override
    protected void onShow() {  
    }

    @Override
    public void onSizeChanged(Object size) {
    }

    @Override
    protected void onEvent(Object event) {
    }
    
    @Override
    protected void onDispose() {
        // Disposing the canvas also disposes the handler, so the handler must not be used after
        // this.
        handler.repaint();
    }    
    
    @Override
    public void onPress(Point pointPos) {
        // Coordinates are passed on as given, without translation. handler must be non-null or
        // each pointer event throws NullPointerException.
        handler.pointerPressed(pointPos.getX(), pointPos.getY());
    }
    
    @Override
    public void onDrag(Point pointPos) {
        handler.pointerDragged(pointPos.getX(), pointPos.getY());
    }
    
    @Override
    public void onRelease(Point pointPos) {
        handler.pointerReleased(pointPos.getX(), pointPos.getY()); 
    } 
}
