/*
 * Drawing and focus queries shared by holders and components.
 */
package cip.comp;

public interface ComponentState
{
	boolean isVisible();
	void redraw();
	boolean isFocusable();
	boolean isSelected();
}
