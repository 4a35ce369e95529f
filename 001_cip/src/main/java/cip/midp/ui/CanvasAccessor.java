/*
 * Declares reset, size, depth, position and bounds setters, plus a length getter, for a canvas
 * target.
 */
package cip.midp.ui;

public interface CanvasAccessor {
  
  public void reset();
  
  public void setWidth(int width);
  public void setHeight(int height);
  public void setDepth(int depth);
  public void setSizeOf(int w, int h);
  public void setPosition(int x, int y);
  public void setBounds(int x, int y);
  public int getLength();
}
