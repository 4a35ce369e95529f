/*
 * Fixed layout setting of the line views, in the style of KeyMap.
 */
package cip.cfg;

/**
 * Line view layout setting.
 */
public final class ConfigStore {

	private ConfigStore() {
	}

	/**
	 * Returns the layout setting: 0 the line state widgets are laid out at once, 1 on the next
	 * paint.
	 *
	 * @return 0
	 */
	public static final int getSetting() {
		return 0;
	}
}
