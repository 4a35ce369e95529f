/*
 * Pairs a fixed name with any data object, and prints as the name.
 */
package cip.ui.view;

/**
 * Helper class for value-name pairs.
 */
public class NamedValue {

	public final String name;
	public final Object          data;

	public NamedValue(String name, Object data) {
		this.name = name;
		this.data = data;
	}

	@Override
	public String toString() {
		return name;
	}
}
