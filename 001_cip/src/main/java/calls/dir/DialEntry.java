/*
 * Holds one dial target: the string to dial, an external app id, a call context, an external-UI
 * flag and a subscription callback; only callContext can change after construction.
 */
package calls.dir;

import cip.subscription.SubscriptionKey;

public class DialEntry {

	public final String dialString;
	public int callContext;
	public final String externalAppId;
	public final boolean useExternalAppUi;
	public final SubscriptionKey callback;
	
	public DialEntry(final String dialString, final String externalAppId, int callContext, boolean useExternalAppUi, SubscriptionKey callback) {
		this.dialString = dialString;
		this.callContext = callContext;
		this.externalAppId = externalAppId;
		this.useExternalAppUi = useExternalAppUi;
		this.callback = callback;
	}
	
	/**
	 * The third argument becomes callContext, and the external-UI flag is false.
	 */
	public DialEntry(final String digits, final String externalAppId, int uiMode, SubscriptionKey callback) {
		this(digits, externalAppId, uiMode, false, callback);
	}
	
	public DialEntry(final String digits, final String externalAppId, SubscriptionKey callback) {
		// Call context -1 makes XsiFeatureFactory turn help off for this entry's view.
		this(digits, externalAppId, -1, false, callback);
	}
}
