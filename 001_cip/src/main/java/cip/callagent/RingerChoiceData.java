/*
 * Immutable holder of a ring choice's value, mode and label.
 */
package cip.callagent;

final class RingerChoiceData {
	final int value;
	private final int mode;
	final String label;
	
	RingerChoiceData(int value, int mode, String label) {
		this.value = value;
		this.mode = mode;
		this.label = label;
	}
}
