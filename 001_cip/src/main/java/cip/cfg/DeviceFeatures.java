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
}
