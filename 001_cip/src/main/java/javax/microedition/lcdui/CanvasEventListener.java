/*
 * Delivers input and repaint events to its canvas. Key events go to the canvas's process methods,
 * while pointer events call the application's handlers inside a catch that passes any Throwable to
 * ErrorLogger, so application exceptions do not escape to the caller. takeKeyStates reports and
 * consumes latched keys.
 */
package javax.microedition.lcdui;

import cip.midp.ui.CanvasAccessor;
import cip.midp.midlet.ErrorLogger;

class CanvasEventListener implements CanvasAccessor {
    
    final Canvas canvas;
    
    CanvasEventListener(Canvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public void keyPressed(int x) {
        canvas.processKeyPressed(x);
    }
    
    @Override
    public void keyReleased(int x) {
        canvas.processKeyReleased(x);
    }
    
    @Override
    public void keyRepeated(int x) {
        canvas.processKeyRepeated(x);
    }

    @Override
    public void pointerPressed(int x, int y) {
        try {
            canvas.pointerPressed(x, y);
        } catch (Throwable t) {
            ErrorLogger.handleException(t);
        }
    }
    
    @Override
    public void pointerReleased(int x, int y) {
        try {
            canvas.pointerReleased(x, y);
        } catch (Throwable t) {
            ErrorLogger.handleException(t);
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        try {
            canvas.pointerDragged(x, y);
        } catch (Throwable t) {
            ErrorLogger.handleException(t);
        }
    }

    @Override
    public void repaint() {
        canvas.repaint();
    }

    @Override
    public int takeKeyStates() {

        // With keyStates 0x04 and latchedKeyStates 0x01 this returns 0x05 and then clears the
        // latch, so a latched bit is reported by one call only while keyStates stays untouched.
        int keystates = (canvas.keyStates | canvas.latchedKeyStates);
        canvas.latchedKeyStates = 0;
        return keystates;
    }
    
}
