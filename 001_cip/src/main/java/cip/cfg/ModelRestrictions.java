/*
 * Fixed answers for which button types of a call-manager button template this model cannot
 * take, in the style of KeyMap.
 */
package cip.cfg;

/**
 * Button template restrictions of the phone model.
 */
public final class ModelRestrictions {

	private ModelRestrictions() {
	}

	/**
	 * @return false: button type 1 (redial) is allowed
	 */
	public static final boolean blocksButtonType1() {
		return false;
	}

	/**
	 * @return false: button type 3 (hold) is allowed
	 */
	public static final boolean blocksButtonType3() {
		return false;
	}

	/**
	 * @return false: button type 4 (transfer) is allowed
	 */
	public static final boolean blocksButtonType4() {
		return false;
	}

	/**
	 * @return true: the application keys (types 192 to 197) are hardware keys on this phone
	 */
	public static final boolean blocksLampStateButtons() {
		return Config.hasGo4Buttons();
	}

	/**
	 * @return false: button type 198 is allowed
	 */
	public static final boolean blocksButtonType198() {
		return false;
	}
}
