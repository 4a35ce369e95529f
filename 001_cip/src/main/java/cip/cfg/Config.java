/*
 * Fixed hardware and feature answers for this phone model, in the style of KeyMap: which
 * dedicated buttons it has and whether pushed key URIs may be used.
 */
package cip.cfg;

/**
 * Phone model configuration queries.
 */
public final class Config {

	private Config() {
	}

	/**
	 * Returns whether key URIs (Key:Headset, Key:Settings, ...) may be pushed to the phone.
	 *
	 * @return true: pushed key URIs are allowed
	 */
	public static final boolean getPushAccess() {
		return true;
	}

	/**
	 * Returns whether the phone has the application keys (services, settings, messages,
	 * directories, information) as hardware buttons.
	 *
	 * @return true
	 */
	public static final boolean hasGo4Buttons() {
		return true;
	}

	/**
	 * @return true: the phone has a headset button
	 */
	public static final boolean hasHeadsetButton() {
		return true;
	}

	/**
	 * @return false: hold is a softkey on this phone
	 */
	public static final boolean hasHoldButton() {
		return false;
	}

	/**
	 * @return false: redial is a softkey on this phone
	 */
	public static final boolean hasRedialButton() {
		return false;
	}

	/**
	 * @return false: transfer is a softkey on this phone
	 */
	public static final boolean hasTransferButton() {
		return false;
	}

	/**
	 * Returns whether the debug drawing aids of the user interface are on.
	 *
	 * @return false
	 */
	public static final boolean isDebugEnabled() {
		return false;
	}
}
