package cip.pool;

/**
 * This value class provides a simple reusable interface for
 * boolean values.
 */
final public class BooleanValue extends ValueHolder {
	/**
	 * Creates a new false value.
	 */
	public BooleanValue() {
		this(false);
	}
	
	/**
	 * Creates a new value with the given state.
	 * 
	 * @param value the state of this boolean value
	 */
	public BooleanValue(boolean value) {
		setBoolean(value);
	}
	
	/**
	 * Updates the value of this boolean value.
	 * 
	 * @param value the state of this boolean value
	 */
	public void setBoolean(boolean value) {
		// Boolean values compare by equals, so setting the same state again does not mark the
		// value changed.
		setValue(new Boolean(value));
	}
	
	/**
	 * Returns the state for this value and clears its changed flag.
	 */
	public boolean getBoolean() {
		// Throws ClassCastException if updateValue stored a non-Boolean.
		return ((Boolean)consumeValue()).booleanValue();
	}
}
