/*
 * What a dial input row is made from: its label, hint, the input mode of its keys, the initial
 * value, whether the value is masked and its maximum length (mode).
 */
package cip.ui.view;

import cip.pool.StringValue2;

public class DialInputData {
	public final String label;
	public final String hint;
	public final StringValue2 valueHolder;
	public final String value;
	public final boolean masked;
	public final int mode;

	public DialInputData(String label, String hint, StringValue2 valueHolder, String value, boolean masked, int mode) {
		this.label = label;
		this.hint = hint;
		this.valueHolder = valueHolder;
		this.value = value;
		this.masked = masked;
		this.mode = mode;
	}
}
