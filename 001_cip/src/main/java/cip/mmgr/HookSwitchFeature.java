/*
 * The feature of a hook switch resource ("onhookswitch", "offhookswitch"): its data is the name of
 * the switch, and it is invoked when the handset is replaced or lifted. The state constants are
 * the values of the property device.mediamanager.hookswitchstate.
 */
package cip.mmgr;

public class HookSwitchFeature extends MediaFeature
{
	public static final MediaState ON_HOOK = new MediaState (0, "ON_HOOK");
	public static final MediaState OFF_HOOK = new MediaState (1, "OFF_HOOK");
	public static final MediaState FLASH_HOOK = new MediaState (2, "FLASH_HOOK");

	public HookSwitchFeature (String id, boolean state, int type, Object data, String name)
	{
		super (id, state, type, data, name);
	}
}
