package cip.pool;

/**
 * This value class provides a simple reusable interface for
 * string or textual values.
 */
final public class StringValue extends ValueHolder {
	/**
	 * Creates a new empty string value.
	 */
	public StringValue() {
		// Starts from an empty string so that getString never has to cast the plain Object set by
		// the ValueHolder constructor.
		this("");
	}
	
	/**
	 * Creates a new string value.
	 * 
	 * @param value the text for this value
	 */
	public StringValue(String value) {
		setValue(value);
	}
	
	/**
	 * Updates the value of this string value.
	 * 
	 * @param value the new text for this value
	 */
	public void setString(String value) {
		setValue(value);
	}
	
	/**
	 * Returns the text for this value and clears its changed flag.
	 */
	public String getString() {
		// Throws ClassCastException if updateValue stored a non-String.
		return (String)consumeValue();
	}
}
