/*
 * Fixed capabilities of the navigation keys, in the style of KeyMap.
 */
package cip.cfg;

/**
 * Navigation key configuration queries.
 */
public final class KeyConfig {

	private KeyConfig() {
	}

	/**
	 * Returns whether the navigation cluster has left, right and diagonal directions besides up
	 * and down.
	 *
	 * @return true: the phone has a four-way navigation cluster
	 */
	public static final boolean hasDirectionalKeys() {
		return true;
	}

	/**
	 * Returns whether the navigation cluster has a select key in its centre.
	 *
	 * @return true
	 */
	public static final boolean hasSelectKey() {
		return true;
	}
}
