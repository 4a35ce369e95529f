/*
 * Holds a single feature switch whose query always reports the feature as not switched off.
 */
package cip.cfg;

/**
 * Feature flag constants for Config subsystem.
 */
public final class ConfigSwitches {

	/**
	 * Whether the feature is switched off.
	 *
	 * @return always false
	 */
	public static boolean isFeatureOff() {
		return false;
	}

}
