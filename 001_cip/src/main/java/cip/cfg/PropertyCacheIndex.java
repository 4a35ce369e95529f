/*
 * Slots of the call-control library's property cache that hold the per-line values: each value
 * has one block of LineCountConfig.getMaxLines() slots, line n at base + n - 1. The blocks
 * follow the feature id block at 104, in the order the line cache is written.
 */
package cip.cfg;

/**
 * Bases of the per-line blocks of the native property cache.
 */
public final class PropertyCacheIndex {

	/** Slot of line 1's feature id; the blocks below follow it. */
	private static final int FEATURE_ID = 104;

	private static final int LINES = LineCountConfig.getMaxLines();

	public static final int INDEX = FEATURE_ID + LINES;
	public static final int PROXY = INDEX + LINES;
	public static final int PORT = PROXY + LINES;
	public static final int NAME = PORT + LINES;
	public static final int DISPLAY_NAME = NAME + LINES;
	public static final int AUTH_NAME = DISPLAY_NAME + LINES;
	public static final int AUTH_PASSWORD = AUTH_NAME + LINES;
	public static final int SHARED_LINE = AUTH_PASSWORD + LINES;
	public static final int MSG_WAITING_LAMP_POLICY = SHARED_LINE + LINES;
	public static final int MESSAGE_WAITING_AMWI = MSG_WAITING_LAMP_POLICY + LINES;
	public static final int RING_SETTING_IDLE = MESSAGE_WAITING_AMWI + LINES;
	public static final int RING_SETTING_ACTIVE = RING_SETTING_IDLE + LINES;
	public static final int CONTACT = RING_SETTING_ACTIVE + LINES;
	public static final int MAX_NUM_CALLS = CONTACT + LINES;
	public static final int BUSY_TRIGGER = MAX_NUM_CALLS + LINES;
	public static final int AUTO_ANSWER = BUSY_TRIGGER + LINES;
	public static final int AUTO_ANSWER_STRING = AUTO_ANSWER + LINES;
	public static final int CALL_WAITING = AUTO_ANSWER_STRING + LINES;

	private PropertyCacheIndex() {
	}
}
