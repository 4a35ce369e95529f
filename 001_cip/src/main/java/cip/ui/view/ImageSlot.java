/*
 * Immutable position and value; ImagePreview reads -1 coordinates as a request to centre.
 */
package cip.ui.view;

public final class ImageSlot {

	public final int                x;
	public final int                y;
	public final Object             value;

	public ImageSlot(int x, int y, Object value) {
		this.x = x;
		this.y = y;
		this.value = value;
	}
}
