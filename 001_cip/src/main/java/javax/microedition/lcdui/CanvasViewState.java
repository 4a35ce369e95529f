/*
 * Holds a canvas's view bounds, starting as a zero rectangle, plus dirty and suppressed flags that
 * both start false.
 */
package javax.microedition.lcdui;

import cip.g3.display.Rect;

class CanvasViewState {
    
    public Rect bounds;
    public boolean dirty;
    public boolean suppressed;
    final Canvas canvas;
    
    CanvasViewState(Canvas canvas){
        this.canvas = canvas;
        bounds = new Rect(0,0,0,0);
        dirty = false;
        suppressed = false;        
    }
}
