/*
 * Creates one NamedState for each icon or animation name when the class is first loaded. Each is
 * exposed as a public constant and also recorded in a name-keyed table, so callers can look it up
 * by string. The static block assigns every constant once, and getIcon only reads the table
 * afterwards.
 */
package cip.service;

import cip.app.NamedState;

import java.util.Hashtable;

/**
 * Common registry for reusable icons.
 */

public class IconRegistry {
	/**
	 * Each constant is assigned once in the static block below and holds the same object that
	 * getIcon returns for its name.
	 */
	public static final NamedState secureCallIcon; 
	public static final NamedState connectedIcon; 
	public static final NamedState authenticatedCallIcon; 
	public static final NamedState onHookIcon;
	public static final NamedState offHookIcon;
	public static final NamedState inUseIcon;
	public static final NamedState headsetIcon;
	public static final NamedState handsetIcon;
	public static final NamedState speakerIcon;
	public static final NamedState lockedIcon;
	public static final NamedState unlockedIcon;
	public static final NamedState checkedIcon;
	public static final NamedState uncheckedIcon;
	public static final NamedState radioButtonOnIcon;
	public static final NamedState radioButtonOffIcon;
	public static final NamedState messagesIcon;
	public static final NamedState directoriesIcon;
	public static final NamedState servicesIcon;
	public static final NamedState settingsIcon;
	public static final NamedState helpIcon;
	public static final NamedState ringInAnimation;
	public static final NamedState holdAnimation;
	public static final NamedState messageWaitingAnimation;
	public static final NamedState streamingRxAnimation;
	public static final NamedState streamingTxAnimation;
	public static final NamedState streamRxTxAnimation;
	public static final NamedState throbberAnimation;
	public static final NamedState remoteHoldAnimation;
	/**
	 * Digit icons use the bare digit as their name, so getIcon("7") returns digit7Icon.
	 */
	public static final NamedState digit0Icon, digit1Icon, digit2Icon, digit3Icon,
		digit4Icon, digit5Icon, digit6Icon, digit7Icon, digit8Icon, digit9Icon;
	/**
	 * Sized for the 28 resource names plus the 10 digits registered below, 38 entries in all. It
	 * must stay declared above the static block: static initializers run in textual order, so the
	 * table would still be null when loadIcon ran.
	 */
	private static final Hashtable iconCache = new Hashtable(38);

	static {
		secureCallIcon = loadIcon("Resource:Icon.SecureCall"); 
		connectedIcon = loadIcon("Resource:Icon.Connected"); 
		authenticatedCallIcon = loadIcon("Resource:Icon.AuthenticatedCall"); 
		onHookIcon = loadIcon("Resource:Icon.OnHook");
		offHookIcon = loadIcon("Resource:Icon.OffHook");
		inUseIcon = loadIcon("Resource:Icon.InUse");
		headsetIcon = loadIcon("Resource:Icon.Headset");
		handsetIcon = loadIcon("Resource:Icon.Handset");
		speakerIcon = loadIcon("Resource:Icon.Speaker");
		lockedIcon = loadIcon("Resource:Icon.Locked");
		unlockedIcon = loadIcon("Resource:Icon.UnLocked");
		checkedIcon = loadIcon("Resource:Icon.Checked");
		uncheckedIcon = loadIcon("Resource:Icon.UnChecked");
		radioButtonOnIcon = loadIcon("Resource:Icon.RadioButtonOn");
		radioButtonOffIcon = loadIcon("Resource:Icon.RadioButtonOff");
		messagesIcon = loadIcon("Resource:Icon.Messages");
		directoriesIcon = loadIcon("Resource:Icon.Directories");
		servicesIcon = loadIcon("Resource:Icon.Services");
		settingsIcon = loadIcon("Resource:Icon.Settings");
		helpIcon = loadIcon("Resource:Icon.Help");
		ringInAnimation = loadIcon("Resource:AnimatedIcon.RingIn");
		holdAnimation = loadIcon("Resource:AnimatedIcon.Hold");
		messageWaitingAnimation = loadIcon("Resource:AnimatedIcon.MessageWaiting");
		streamingRxAnimation = loadIcon("Resource:AnimatedIcon.StreamingRx");
		streamingTxAnimation = loadIcon("Resource:AnimatedIcon.StreamingTx");
		streamRxTxAnimation = loadIcon("Resource:AnimatedIcon.StreamRxTx");
		throbberAnimation = loadIcon("Resource:AnimatedIcon.Throbber");
		remoteHoldAnimation = loadIcon("Resource:AnimatedIcon.RemoteHold");
		digit0Icon = loadIcon("0");
		digit1Icon = loadIcon("1");
		digit2Icon = loadIcon("2");
		digit3Icon = loadIcon("3");
		digit4Icon = loadIcon("4");
		digit5Icon = loadIcon("5");
		digit6Icon = loadIcon("6");
		digit7Icon = loadIcon("7");
		digit8Icon = loadIcon("8");
		digit9Icon = loadIcon("9");
	}

	/**
	 * Creates the state and records it under the same name before returning it. Hashtable rejects
	 * null keys and values, so a null from createNamed would throw here. A repeated name replaces
	 * the earlier entry.
	 */
	private static NamedState loadIcon(String name) {
		NamedState ns = NamedState.createNamed(name);
		iconCache.put(name, ns);
		return ns;
	}

	/**
	 * Returns null for any name not registered in the static block; a null name throws, as it does
	 * for any Hashtable.get.
	 */
	public static NamedState getIcon(String name) {
		return (NamedState) iconCache.get(name);
	}
}
