/*
 * Line counts of the phone: how many lines its keys can carry and how many the call control has
 * made available. Lines are numbered from 1.
 */
package cip.cfg;

/**
 * Line count queries.
 */
public final class LineCountConfig {

	/**
	 * Lines the call control has made available; all keys until it says otherwise.
	 */
	private static int availableLines = getMaxLines();

	private LineCountConfig() {
	}

	/**
	 * Returns the largest number of lines: one per key slot (base keys and key expansion modules).
	 *
	 * @return KeyMap.getTotalSlots()
	 */
	public static final int getMaxLines() {
		return KeyMap.getTotalSlots();
	}

	/**
	 * @return the number of the first line
	 */
	public static final int getFirstLine() {
		return 1;
	}

	/**
	 * Returns the number of lines available now.
	 *
	 * @return the count set by setAvailableLines, at most getMaxLines()
	 */
	public static final int getLineCount() {
		return availableLines;
	}

	/**
	 * Sets the number of available lines (the last available line); it is kept within 1 and
	 * getMaxLines().
	 *
	 * @param count the number of lines
	 */
	public static final void setAvailableLines(final int count) {
		availableLines = Math.max(getFirstLine(), Math.min(count, getMaxLines()));
	}

	/**
	 * Returns the number of buttons the settings pages look through for lines: the available
	 * lines, as Call waiting does.
	 *
	 * @return getLineCount()
	 */
	public static final int getConfiguredLineCount() {
		return availableLines;
	}

	/**
	 * Returns whether a feature (line, speed dial, BLF, service URL, ...) may be put on a button:
	 * every available line button takes any feature.
	 *
	 * @param button the button number (from 1)
	 * @param feature the feature id
	 * @return true if the button is an available line
	 */
	public static final boolean isFeatureAllowed(final int button, final Object feature) {
		return feature != null && button >= getFirstLine() && button <= availableLines;
	}
}
