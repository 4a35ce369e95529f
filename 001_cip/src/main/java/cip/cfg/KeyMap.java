/*
 * Supplies fixed slot counts for a key panel and two simple position helpers. The counts come from
 * methods that return constants, and getTotalSlots combines them: 8 base slots plus two key sets
 * of 14 slots gives 36.
 */
package cip.cfg;

/**
 * Key mapping utilities.
 * 
 * Fixed slot counts and key position conversions.
 */
public class KeyMap {

	/**
	 * Initialized once from getBaseSlots() when the class loads, so it holds 8.
	 */
	private static int baseSlots = getBaseSlots();

	//-----------------------------------------------------------
	// Query methods
	//-----------------------------------------------------------

	/**
	 * Returns the base slot count.
	 *
	 * @return base slots (8)
	 */
	public static final int getBaseSlots() {
		return 8;
	}

	/**
	 * Returns the maximum slots per key set.
	 *
	 * @return max slots (8)
	 */
	public static final int getMaxSlots() {
		return 8;
	}

	//-----------------------------------------------------------
	// Feature queries
	//-----------------------------------------------------------

	/**
	 * Returns whether the feature is enabled.
	 *
	 * @return always true
	 */
	public static final boolean isEnabledFeature() {

		return true;	
	}

	/**
	 * Returns whether legacy mode is active.
	 *
	 * @return always false
	 */
	public static final boolean isLegacyMode() {
		return false;
	}

	/**
	 * Returns the total number of slots in the panel.
	 *
	 * @return total slots (base only if the feature is disabled, otherwise base + key set size * key set count)
	 */
	public static final int getTotalSlots() {
		// isEnabledFeature() always returns true, so this early return of 0 is never taken.
		if (!isEnabledFeature()) {
			return 0;
		}

		// With isLegacyMode() returning false, the size is always 14.
		int keySetSize = isLegacyMode() ? 24 : 14; // Feature line keys per key set
		int keySetCount = 2;                        // two key sets
		// 8 + 14 * 2 = 36.
		return getBaseSlots() + (keySetSize * keySetCount);
	}

	/**
	 * Returns the maximum slot capacity of the panel.
	 * Alias for getTotalSlots().
	 *
	 * @return total capacity
	 */
	public static final int getTotalCapacity() {
		return getTotalSlots();
	}

	/**
	 * Returns the base count of non-feature slots.
	 *
	 * @return base slot count
	 */
	public static final int getBaseCount() {
		return getBaseSlots();
	}

	//-----------------------------------------------------------
	// Key/position validation and conversion
	//-----------------------------------------------------------

	/**
	 * Checks if this feature is supported.
	 *
	 * @return always true
	 */
	public static final boolean isSupported() {
		return true;
	}

	/**
	 * Table position converter (zero-based).
	 *
	 * @param position the one-based position to convert
	 * @return zero-based table position
	 */
	public static final int toZeroBased(final int position) {
		// Example: position 1 becomes 0 and position 8 becomes 7. No range check is made, so 0
		// gives -1.
		return (position - 1);
	}

	/**
	 * Returns position unchanged (identity function).
	 *
	 * @param position the position to return
	 * @return the same position unchanged
	 */
	public static final int identity(final int position) {
		return position;
	}

	/**
	 * Returns the index after which the module keys begin: module 1's lines follow the base slots,
	 * module 2's follow module 1's.
	 *
	 * @return base slots (8)
	 */
	public static final int getDualBaseIndex() {
		return getBaseSlots();
	}

	/**
	 * Returns the key layout handed to the native input layer when it starts: base slots, slots
	 * per key set and the number of key sets.
	 *
	 * @return {base slots, key set size, key set count}
	 */
	public static final int[] getConfig() {
		return new int[] { getBaseSlots(), (getTotalSlots() - getBaseSlots()) / 2, 2 };
	}
}
