/*
 * Settings entry that offers a single Enable action for starting the vpn tunnel. updateFeatures
 * builds the five-slot softkey array from getExtraFeature. The action stays greyed unless the vpn
 * is configured and the auth method property is not 2. handleFeature then asks the tunnel
 * controller for state 2, pops a timed notice and refreshes the keys and data. The notice service
 * is looked up once and cached, and only one notice is tracked at a time, so showNotice always
 * hides the previous one first.
 */
package cip.setg;

import cip.ui.view.EditCommand;
import cip.app.AppEvent;
import cip.app.Notification;
import cip.localization.Phrases;
import cip.props.BooleanProperty;
import cip.system.SystemManager;
import cip.vpn.VpnAuthMethodProperty;
import cip.vpn.VpnClient;

/**
 *  A Feature for handling vpn connect.
 */
class VpnConnectFeature extends SettingsItem {
	/**
	 * Notice currently on screen, or null; hideNotice clears it so that a new notice replaces the
	 * old one instead of stacking on top of it.
	 */
	private Notification pendingNotice = null;
	private cip.app.MessageService noticeService = null;

	VpnConnectFeature(String aKeyPrefix, String aPromptLabel,
			String categoryName, String groupName, AppEvent features, boolean getStatus) {
		super(aKeyPrefix, categoryName, groupName, features, getStatus);
	}

	/*
	 * (non-Javadoc)
	 * @see cip.setg.SettingsItem#handleFeature(cip.app.AppItem, int)
	 */
	@Override
	protected void handleFeature(AppEvent aSelectedAppItem, int anArrayIndex) {
		// Any action other than Enable is passed to deferFeature unchanged.
		if (aSelectedAppItem.getData().equals(EditCommand.ENABLE)) {
			// pass state 2 to the tunnel controller, then bring up Popup Information
			((VpnClient) SystemManager.getModuleForClass(VpnClient.class)
				.getInterface(VpnClient.class)).setTimeout(2);

			// The duration 10000 is positive, so the timed show overload is used; icon and beep
			// are both 0.
			showNotice(Phrases.getPhrase(1135),0,0, 10000);

			// itemView is null until the item has a view, so the softkeys are rebuilt only when
			// there is a view to hold them.
			if (dynamicFeatures != null) {
				updateFeatures();	
			}
			
			setData(getDisplayValue());
			setFullData(this);
		} else {
			deferFeature(aSelectedAppItem, anArrayIndex);
		}
	}

	/**
	 *	vpn: vpn connect
	 */
	@Override
	protected AppEvent getExtraFeature() {
		// While the settings lock is on and the item is active, no action is offered, and
		// updateFeatures then leaves slot 1 empty.
		if (lockProperty.getValue() && refreshOnChange) return null;
		return EditCommand.create(EditCommand.ENABLE,1068);
	}

	/**
	 *	vpn: vpn connect
	 */
	@Override
	protected void updateFeatures() {
		// Slot 2 always holds Exit; slot 1 holds the connect action when getExtraFeature returns
		// one, and the other slots stay null.
		AppEvent[] features = new AppEvent[5];
		features[0] = null;
		features[1] = null;
		features[2] = null;
		features[3] = null;
		features[4] = null;
		features[2] = EditCommand.create(EditCommand.EXIT, 1016);
		features[2].setEnabled(true);
		AppEvent special = getExtraFeature();
		if (special != null) {
			features[1] = special;
			features[1].setEnabled(false);

			BooleanProperty vpnConfiguredProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.vpn.configured");

			// only usable if the auth method is not 2 and there is a vpn config
			VpnAuthMethodProperty mode = (VpnAuthMethodProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.authmethod");
			if (	mode.getValue() != 2 &&
					vpnConfiguredProperty.getValue() ) {
				features[1].setEnabled(true);
			}

			setDynamicFeatures(features);
		} else {
			features[1] = null;
			setDynamicFeatures(features);
		}
	}

	/**
	 *	vpn: vpn connect
	 */
	@Override
	public String getDisplayValue() {
		return "";
	}

	/**
	 * Show the popup notice
	 */
	private void showNotice(String noticeText, int icon, int beep, int duration) {
		// Get the popup alert message service if it is not cached
		if (noticeService == null) {
			noticeService = (cip.app.MessageService)SystemManager.getModuleForClass(cip.app.MessageService.class).getInterface(cip.app.MessageService.class);
		}
		
		// Close the popup if it is already showing
		hideNotice();
			
		// Create and show the new popup
		pendingNotice = new Notification(noticeText, icon, beep);
		// A zero or negative duration shows the notice with no time limit.
		if (duration <=0) {
			noticeService.show(pendingNotice);
		} else {
			noticeService.show(pendingNotice, duration);
		}
	}
	
	/**
	 * Hide the popup notice
	 */
	private void hideNotice() {
		if (pendingNotice != null) {
			noticeService.hide(pendingNotice);
			pendingNotice = null;
		}
	}
}
