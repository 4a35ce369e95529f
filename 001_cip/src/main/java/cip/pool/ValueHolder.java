package cip.pool;

/**
 * This class provides a common base class for value-oriented objects.
 * <p> 
 * The value classes store the most recent value of a property together
 * with a flag telling whether it has changed since it was last consumed.
 */
public class ValueHolder implements Cloneable {
	private boolean changed;
	private Object value;
	
	public ValueHolder() {
		// A fresh Object equals no other value, so the first setValue always stores its argument
		// and marks the holder changed.
		value = new Object();
	}
	
	/**
	 * Returns a clone of the current value object.
	 */
	public Object clone() {
		// Built by class name through ObjectFactory, so each subclass must be creatable that way.
		// The clone shares the same value reference.
		ValueHolder result = (ValueHolder)ObjectFactory.createByName(
			getClass().getName(), ValueHolder.class);
		
		result.changed = changed;
		result.value = value;
		
		return result;
	}
	
	/**
	 * Updates the value of this object with an atomic transfer and sets
	 * the changed flag to true.
	 * 
	 * @param ref a new reference for the value that replaces any previous
	 */
	protected final void setValue(Object ref) {
		// An equal value leaves the holder and its changed flag untouched. A null held value is
		// always replaced.
		if (value == null || !value.equals(ref)) {
			value = ref;
			changed = true;
		}
	}
	
	/**
	 * Returns the current reference value of this object and
	 * sets the changed flag to false.
	 */
	protected final Object consumeValue() {
		changed = false;
		return getValue();
	}
	
	/**
	 * Returns the current reference value of this object
	 * without updating its changed flag.
	 */
	protected final Object getValue() {
		return value;
	}
	
	/**
	 * Perform a generic comparion against the current value of this object.
	 * 
	 * @return true if the value references are deemed equivalent by their
	 *    .equals methods; not exactly the same as .isChanged
	 */
	public boolean equals(Object obj) {
		// Compares the held value with obj itself, not with another holder's value. Throws
		// NullPointerException if the held value is null.
		return value.equals(obj);
	}
	
	/**
	 * Returns the last known changed state of this value object.
	 */
	public final boolean isChanged() {
		return changed;
	}

	/**
	 * Marks this instance as changed rather than depend on an update method.
	 */
	public final void markChanged() {
		changed = true;
	}

	/**
	 * Allows an object value to be set even though the setValue() method 
	 * is protected.
	 */
	public final void updateValue(Object obj) {
		this.setValue(obj);
	}

}
