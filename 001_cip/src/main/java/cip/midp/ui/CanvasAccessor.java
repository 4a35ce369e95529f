/*
 * Declares the repaint, key and pointer events that a canvas receives from its view, and the taking
 * of the latched game key states.
 */
package cip.midp.ui;

public interface CanvasAccessor {
  
  public void repaint();
  
  public void keyPressed(int keyCode);
  public void keyReleased(int keyCode);
  public void keyRepeated(int keyCode);
  public void pointerPressed(int x, int y);
  public void pointerReleased(int x, int y);
  public void pointerDragged(int x, int y);
  public int takeKeyStates();
}
