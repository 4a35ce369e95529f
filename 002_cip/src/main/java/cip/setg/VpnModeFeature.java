/*
 * Settings entry for the boolean vpn mode property. It offers Turn On or Turn Off according to the
 * pending or stored value and shows that value as one of two catalog strings. Selecting the action
 * writes the bound property directly, records it with ChangeTracker and refreshes the keys and
 * data. A VpnModeListener on the mode property keeps the shown value current when the property
 * changes elsewhere; it is attached after the superclass initialize and removed after the
 * superclass destroy.
 */
package cip.setg;

import cip.ui.view.EditCommand;
import cip.app.AppEvent;
import cip.localization.Phrases;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Provisional;
import cip.system.SystemManager;

/**
 * Feature for the vpn mode setting
 */
class VpnModeFeature extends VpnModeItem {

	// Listener for its property so we can reset the data when it changes
	protected IPropertyListener modeListener = new VpnModeListener(this);
	
	VpnModeFeature(String aKeyPrefix, String aPromptLabel, String categoryName, 
					   String groupName, AppEvent features, boolean getStatus) {
		super(aKeyPrefix, aPromptLabel, categoryName, groupName, features, getStatus);
	}
		
	@Override
	protected void onAttach() {
		super.onAttach();
	
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.mode").addListener(modeListener);
	}

	@Override
	protected void onDetach() {
		super.onDetach();
	
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.mode").removeListener(modeListener);
	}


	/**
	 *	For mode: returns the item that switches the mode on or off
	 */
	@Override
	protected AppEvent getExtraFeature() {
		// No action is offered while the item is locked and active, or when ChangeTracker marks
		// the bound property as not editable. Because && binds tighter than ||, the lock test
		// forms the first operand as a whole.
		if (lockProperty.getValue() && refreshOnChange ||
			!SettingsHolder.getInstance().isSettingEnabled(getBoundProperty().getName())) {
			return null;
		}

		boolean value;
		Provisional provisionalIF = getBoundProperty().getProvisionalIF();
		// A pending provisional value takes precedence over the stored one, so the offered action
		// reflects what has already been chosen.
		if (provisionalIF.hasProvisionalValue()) {
			value = ((Boolean)provisionalIF.getProvisionalValue()).booleanValue();
		} else {
			value = ((BooleanProperty)getBoundProperty()).getValue();
		}
	
		// Example: a stored true with no provisional value offers Turn Off (1276); a false value
		// offers Turn On (1275).
		if (value) {
			return EditCommand.create(EditCommand.TURN_OFF,1276);
		} else {
			return EditCommand.create(EditCommand.TURN_ON,1275);
		}
	}

	/**
	 * For mode: update the features
	 */
	@Override
	protected void updateFeatures() {
		AppEvent[] features = new AppEvent[5];
		features[0] = null;
		features[1] = null;
		features[2] = null;
		features[3] = null;
		features[4] = null;

		// Exit fills slot 2 in every case.
		features[2] = EditCommand.create(EditCommand.EXIT, 1016);
		features[2].setEnabled(true);

		AppEvent special = getExtraFeature();
		if (special != null) {
			// enabled only when vpn is configured and auto network detect is off
			features[1] = special;
			features[1].setEnabled(false);

			// The action is enabled only when the vpn is configured and autonetdetect is false;
			// otherwise it stays in slot 1 but greyed.
			if (((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.vpn.configured")).getValue() &&
				!((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect")).getValue()) {

				features[1].setEnabled(true);
			}

			setDynamicFeatures(features);
		} else {
			features[1] = null;
			setDynamicFeatures(features);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see cip.setg.SettingsItem#handleFeature(cip.app.AppItem, int)
	 */
	@Override
	protected void handleFeature(AppEvent aSelectedAppItem, int anArrayIndex) {
		if (aSelectedAppItem.getData().equals(EditCommand.TURN_ON) ||
			aSelectedAppItem.getData().equals(EditCommand.TURN_OFF)) {
			
			// Turn On writes true only when the stored value is false, while Turn Off always
			// writes false. The stored value is written here, not a provisional one.
			if (aSelectedAppItem.getData().equals(EditCommand.TURN_ON)) {
				if (!((BooleanProperty)getBoundProperty()).getValue())
					((BooleanProperty)getBoundProperty()).setValue(true);
			} else {
				((BooleanProperty)getBoundProperty()).setValue(false);
			}
			
			// The property is tracked on both branches, even when Turn On found it already true
			// and wrote nothing.
			SettingsHolder.getInstance().markChanged(getBoundProperty());

			// Update item display.
			if (dynamicFeatures != null) {
				updateFeatures();	
			}

			setData(getDisplayValue());
			setFullData(this);
		} else {
			// All other actions go to the SettingsItem handling.
			super.handleFeature(aSelectedAppItem, anArrayIndex);
		}
	}

	/**
	 * For modes: return the text for the provisional or stored value
	 */
	@Override
	public String getDisplayValue() {
		boolean value;
		Provisional provisionalIF = getBoundProperty().getProvisionalIF();
		// Same precedence as getExtraFeature: a provisional value, when present, wins over the
		// stored one.
		if (!provisionalIF.hasProvisionalValue()) {
			value = ((BooleanProperty)getBoundProperty()).getValue();
		} else {
			value = ((Boolean)provisionalIF.getProvisionalValue()).booleanValue();
		}
				
		return ((value) ? Phrases.getPhrase(772) : Phrases.getPhrase(773));
	}
}
