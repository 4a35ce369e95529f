/*
 * Fixed answer for how alerting calls are shown, in the style of KeyMap.
 */
package cip.cfg;

/**
 * Call alert configuration.
 */
public final class AlertConfig {

	private AlertConfig() {
	}

	/**
	 * Returns the alert mode: 0 alerting calls are not shown on their line, 1 they are.
	 *
	 * @return 1
	 */
	public static final int getMode() {
		return 1;
	}
}
