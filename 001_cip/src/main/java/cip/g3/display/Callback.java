/*
 * Rendering interface used by Widget and Container: Widget.draw calls drawAt or drawAtOffset with
 * the widget's location as scaleOffset plus its layer, and Container.refresh calls drawGraphics
 * with a zero offset. The rest cover alpha, clipping and flags, and canvas size, pixels and
 * handle.
 *
 * Resource and Surface implement the six render operations; the drawX, draw and paintTo names
 * that callers use for the same operations lead to them.
 */
package cip.g3.display;

/**
 * Draws graphics onto a Surface.
 */
public interface Callback {

	public void render(Surface g2, Point offset);

	public void render(Rect bounds, Surface g2, Point scaleOffset, int layer);

	public void render(Rect bounds, Surface g2, Point scaleOffset, Point screenOffset, int layer);

	public void render(Rect bounds, Surface g2, Point scaleOffset, Point screenOffset, int alpha, int layer);

	public void render(Rect bounds, Surface g2, Point scaleOffset, Point screenOffset, Rect clipRect, int layer);

	public void render(Rect bounds, Surface g2, Point scaleOffset, Point screenOffset, int alpha, int layer,
					   Rect clipRect, int flags);

	public default void drawGraphics(Surface g2, Point offset) {
		render(g2, offset);
	}

	public default void drawAt(Rect bounds, Surface g2, Point scaleOffset, int layer) {
		render(bounds, g2, scaleOffset, layer);
	}

	public default void drawAtOffset(Rect bounds, Surface g2, Point scaleOffset, Point screenOffset, int layer) {
		render(bounds, g2, scaleOffset, screenOffset, layer);
	}

	public default void drawAtExtended(Rect bounds,
				   Surface g2,
				   Point scaleOffset,
				   Point screenOffset,
				   int alpha,
				   int layer) {
		render(bounds, g2, scaleOffset, screenOffset, alpha, layer);
	}

	public default void drawClipped(Rect bounds, Surface g2, Point scaleOffset, Point screenOffset,
				Rect clipRect, int layer) {
		render(bounds, g2, scaleOffset, screenOffset, clipRect, layer);
	}

	public default void drawClippedExtended(Rect bounds, 
									Surface g2, 
									Point scaleOffset, 
									Point screenOffset, 
									int alpha,
									int layer, 
									Rect clipRect, 
									int flags) {
		render(bounds, g2, scaleOffset, screenOffset, alpha, layer, clipRect, flags);
	}

	public default void draw(Surface g2, Point offset) {
		render(g2, offset);
	}

	public default void draw(Rect bounds, Surface g2, Point scaleOffset, int layer) {
		render(bounds, g2, scaleOffset, layer);
	}

	public default void draw(Rect bounds, Surface g2, Point scaleOffset, Point screenOffset, int layer) {
		render(bounds, g2, scaleOffset, screenOffset, layer);
	}

	public default void draw(Rect bounds, Surface g2, Point scaleOffset, Point screenOffset, int alpha, int layer) {
		render(bounds, g2, scaleOffset, screenOffset, alpha, layer);
	}

	public default void draw(Rect bounds, Surface g2, Point scaleOffset, Point screenOffset, Rect clipRect,
							 int layer) {
		render(bounds, g2, scaleOffset, screenOffset, clipRect, layer);
	}

	public default void paintTo(Surface g2, Point offset) {
		render(g2, offset);
	}

	public default void paintTo(Rect bounds, Surface g2, Point scaleOffset, int layer) {
		render(bounds, g2, scaleOffset, layer);
	}

	public default void paintTo(Rect bounds, Surface g2, Point scaleOffset, Point screenOffset, int layer) {
		render(bounds, g2, scaleOffset, screenOffset, layer);
	}

	public default int getCanvasWidth() {
		return getWidth();
	}

	public default int getCanvasHeight() {
		return getHeight();
	}

	public default Rect getBoundsRect() {
		return getBounds();
	}

	public Size getSize();

	/**
	 * Shows what has been drawn so far.
	 */
	public default void flush() {
		R2d.flush();
	}

	public default int[] getPixels(Rect bounds) {
		return readPixels(bounds);
	}

	public int getHandle();

	public Rect getBounds();

	public int getWidth();

	public int getHeight();

	public int[] readPixels(Rect bounds);

	public void release();
}
