package cip.comp;

/**
 * Geometry that can be copied, such as the bounds held in a ViewState.
 */
public interface Shape extends Cloneable
{
	/**
	 * Returns an independent copy.
	 */
	Object clone();
}
