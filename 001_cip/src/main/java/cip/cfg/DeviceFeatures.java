/*
 * Fixed capabilities of the display hardware, in the style of KeyMap.
 */
package cip.cfg;

/**
 * Display feature queries.
 */
public final class DeviceFeatures {

	private DeviceFeatures() {
	}

	/**
	 * Returns whether the display can be switched off (power save, Display:Off).
	 *
	 * @return true: the backlit display of this phone can be turned off
	 */
	public static final boolean supportsDisplayOff() {
		return true;
	}

	/**
	 * Returns whether the display has a touch panel that reports pointer (pen) events.
	 *
	 * @return true: the display of this phone is a touch screen
	 */
	public static final boolean hasPointer() {
		return true;
	}

	/**
	 * Returns whether the display can show background (wallpaper) images.
	 *
	 * @return true: this phone has a colour display with backgrounds
	 */
	public static final boolean isBackgroundSupported() {
		return true;
	}
}
