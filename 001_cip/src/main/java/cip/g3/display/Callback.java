/*
 * Rendering interface used by Widget and Container: Widget.draw calls drawAt or drawAtOffset with
 * the widget's location as scaleOffset plus its layer, and Container.refresh calls drawGraphics
 * with a zero offset. The rest cover alpha, clipping and flags, and canvas size, pixels and
 * handle.
 */
package cip.g3.display;

/**
 * Draws graphics onto a Surface.
 */
public interface Callback {

	public void drawGraphics(Surface g2, Point offset);

	public void drawAt(Rect bounds, Surface g2, Point scaleOffset, int layer);

	public void drawAtOffset(Rect bounds, Surface g2, Point scaleOffset, Point screenOffset, int layer);

	public void drawAtExtended(Rect bounds,
				   Surface g2,
				   Point scaleOffset,
				   Point screenOffset,
				   int alpha,
				   int layer);

	public void drawClipped(Rect bounds, Surface g2, Point scaleOffset, Point screenOffset,
				Rect clipRect, int layer);

	public void drawClippedExtended(Rect bounds, 
									Surface g2, 
									Point scaleOffset, 
									Point screenOffset, 
									int alpha,
									int layer, 
									Rect clipRect, 
									int flags);

	public int getCanvasWidth();

	public int getCanvasHeight();

	public Rect getBoundsRect();

	public Size getSize();

	public void flush();

	public int[] getPixels(Rect bounds);

	public int getHandle();
}
