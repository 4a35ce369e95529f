/*
 * Supplies an ImageSlot, a positioned image result, on request.
 */
package cip.ui.view;

public interface ResultProvider {

	public ImageSlot getResult();
}
