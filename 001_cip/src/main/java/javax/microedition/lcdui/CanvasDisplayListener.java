/*
 * Applies display-side requests to the canvas: reset triggers a repaint, and setState switches
 * full-screen mode on or off.
 */
package javax.microedition.lcdui;

import cip.midp.ui.CanvasListener;

class CanvasDisplayListener implements CanvasListener {
    
    final Canvas canvas;
    
    CanvasDisplayListener(Canvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public void reset() {
        canvas.repaintImpl();
    }

    @Override
    public void setState(boolean mode) {
        canvas.setFullScreenModeImpl(mode);
    }

}
