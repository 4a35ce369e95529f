/*
 * Settings item for the VPN authentication method that shows no value text. It offers a TURN_ON
 * command, which is enabled only when the VPN is configured and the method is not 2. Choosing it
 * sets a VPN client timeout and shows a delayed notification. Only one notification is tracked at
 * a time: showing a new one removes the previous one first.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.app.MessageService;
import cip.app.Notification;
import cip.ui.view.EditCommand;
import cip.localization.Phrases;
import cip.props.BooleanProperty;
import cip.system.SystemManager;
import cip.vpn.VpnAuthMethodProperty;
import cip.vpn.VpnClient;

class VpnAuthMethodFeature extends SettingsItem {
	/**
	 * Keeps track of the vpn connecting dialog.
	 */
	
	private Notification connectingDialog = null;
	
	/**
	 * Holds a reference to the message object that handles the dialogs for this node.
	 */
	
	private MessageService dialogManager = null;
	
	VpnAuthMethodFeature( String ext, String itemName, String itemPrompt, String componentName, AppEvent wrapperFunction, boolean exitOnCommit ) {

		super( ext, itemName, itemPrompt, componentName, wrapperFunction, exitOnCommit );

	}	

	protected void handleFeature( AppEvent feature, int position ) {
		
		if( feature.getData().equals(EditCommand.TURN_ON) ) {

			((VpnClient)SystemManager.getModuleForClass(VpnClient.class).getInterface( VpnClient.class )).setTimeout(2);
			
			// With a delay of 10000, which is above zero, the notification is added through
			// addItemAt; style and timeOn are 0.
			showDialog( Phrases.getPhrase( 1135 ), 0, 0, 10000 );
			
			if( dynamicFeatures != null )
				updateFeatures();
				
			setData( getValueText() );

			setFullData( this );
			
		} else {
			
			// Other commands are deferred rather than passed to the superclass handler.
			deferFeature( feature, position );
			
		}
	}
	
	protected AppEvent getExtraFeature() {

		// TURN_ON is offered when the lock is off or refreshOnChange is false, and is null
		// otherwise.
		if( ! lockProperty.getValue() || ! refreshOnChange )
			return EditCommand.create(EditCommand.TURN_ON, 1068);
		else
			return null;
		
	}
	
	protected void updateFeatures()  {

		// Five slots with BACK at 2, always enabled; the extra command goes in slot 1.
		dynamicFeatures = new AppEvent[5];

		dynamicFeatures[0] = null;
		dynamicFeatures[1] = null;
		dynamicFeatures[2] = null;
		dynamicFeatures[3] = null;
		dynamicFeatures[4] = null;
		
		dynamicFeatures[2] = EditCommand.create(EditCommand.BACK, 1016);
		dynamicFeatures[2].setEnabled(true);
		
		AppEvent extraFeature = getExtraFeature();
		
		if( extraFeature != null ) {
			
			dynamicFeatures[1] = extraFeature;
			// The extra command starts disabled and is enabled only by the check below.
			dynamicFeatures[1].setEnabled(false);
			
			final BooleanProperty handShake = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.vpn.configured"));
			int tempAuthMethod = ((VpnAuthMethodProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.authmethod")).getValue();

			// Example: with method 2 it stays disabled even when configured; with method 1 and
			// configured true it is enabled.
			if( tempAuthMethod != 2 && handShake.getValue() ) {
				
				dynamicFeatures[1].setEnabled(true);
				
			}
			
			setDynamicFeatures( dynamicFeatures );			
			
		} else {
		
			dynamicFeatures[1] = null;
			
			setDynamicFeatures( dynamicFeatures );
			
		}
	}

	public String getValueText() {
		
			// The empty string keeps the item from showing any value.
			return "";
	}


/*---------------------------------------------------------------------------------------------------------------------------------*
 * Dialog Display
 *---------------------------------------------------------------------------------------------------------------------------------*/
	
	/**
	 * @param dialog The text to display on the notification.
	 * @param style The style of the notification.
	 * @param timeOn How long the notification should be on the screen.
	 * @param delay The delay passed to the message service; at zero or below the notification is added directly.
	 * 
	 * This creates a new message popup to display the given message.  If there already is a dialog being displayed, this removes it and
	 * adds the new one.
	 */
	
	private void showDialog( String dialog, int style, int timeOn, int delay ) {
		
		// The message service is looked up once, on the first dialog, and then reused.
		if( dialogManager == null )
			dialogManager = ((MessageService)SystemManager.getModuleForClass(MessageService.class).getInterface(MessageService.class));
		
		// The lookup must come first, because dismissDialog removes the old notification through
		// dialogManager.
		dismissDialog();
		
		connectingDialog = new Notification( dialog, style, timeOn );
		
		if( delay <= 0 )
			dialogManager.addItem( connectingDialog );		
		else
			dialogManager.addItemAt( connectingDialog, delay );		
		
	}

	/**
	 * Removes any dialogs that are currently being displayed.
	 */
	
	private void dismissDialog() {
		
		// When nothing is tracked, nothing is removed, so repeated calls are harmless.
		if( connectingDialog != null ) {
			
			dialogManager.removeItem( connectingDialog );
			// Clearing the reference keeps a later call from removing the same notification twice.
			connectingDialog = null;
			
		}
		
	}	
}
