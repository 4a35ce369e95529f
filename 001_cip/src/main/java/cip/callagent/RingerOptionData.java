/*
 * Immutable holder of a ring option's value, mode and label.
 */
package cip.callagent;

final class RingerOptionData {
	final int value;
	private final int mode;
	final String label;
	
	RingerOptionData(int value, int mode, String label) {
		this.mode = mode;
		this.value = value;
		this.label = label;
	}
}
