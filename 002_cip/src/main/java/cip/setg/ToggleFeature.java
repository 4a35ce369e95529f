/*
 * Settings entry for a boolean property whose Enable or Disable action flips the provisional value
 * rather than the stored one. getExtraFeature picks the action from the provisional value if there
 * is one, otherwise from the stored value. It offers nothing when the item is locked and active,
 * or when ChangeTracker marks the property as not editable. handleFeature toggles the value, marks
 * ChangeTracker as modified, tracks the property and refreshes the keys and data.
 */
package cip.setg;

import cip.ui.view.EditCommand;
import cip.app.AppEvent;
import cip.localization.Phrases;
import cip.props.BooleanProperty;
import cip.props.Provisional;

/**
 * Feature that toggles the provisional value of a boolean property
 */
class ToggleFeature extends SettingsItem {
	
	ToggleFeature(String aKeyPrefix, String aPromptLabel, String categoryName, 
					   String groupName, AppEvent features, boolean getStatus) {
		super(aKeyPrefix, aPromptLabel, categoryName, groupName, features, getStatus);
	}
		
	/**
	 *	Returns the enable or disable item for the bound property
	 */
	@Override
	protected AppEvent getExtraFeature() {
		if (lockProperty.getValue() && refreshOnChange)
			return null;

		if (SettingsHolder.getInstance().isSettingEnabled(getBoundProperty().getName())) {
			boolean value;
			Provisional provisionalIF = getBoundProperty().getProvisionalIF();
			if (provisionalIF.hasProvisionalValue()) {
				value = ((Boolean)provisionalIF.getProvisionalValue()).booleanValue();
			} else {
				value = ((BooleanProperty)getBoundProperty()).getValue();
			}
			
			// Example: a current value of true offers Disable (1069); false offers Enable (1068).
			if (value) {
				return EditCommand.create(EditCommand.DISABLE,1069);
			} else {
				return EditCommand.create(EditCommand.ENABLE,1068);
			}
		} else
			return null;
	}

	/*
	 * (non-Javadoc)
	 * @see cip.setg.SettingsItem#handleFeature(cip.app.AppItem, int)
	 */
	@Override
	protected void handleFeature(AppEvent aSelectedAppItem, int anArrayIndex) {
		if (!(aSelectedAppItem.getData().equals(EditCommand.ENABLE)) &&
			!(aSelectedAppItem.getData().equals(EditCommand.DISABLE))) {
			super.handleFeature(aSelectedAppItem, anArrayIndex);
		} else {
			((BooleanProperty)getBoundProperty()).toggleProvisionalValue();
			// Marks ChangeTracker as modified; CallWaitMenu's save and cancel commit or revert
			// only when this flag is set.
			SettingsHolder.getInstance().setModified(true);
			SettingsHolder.getInstance().markChanged(getBoundProperty());
			
			// Update item display.
			if (dynamicFeatures != null) {
				updateFeatures();	
			}

			setData(getDisplayValue());
			setFullData(this);
		}
	}

	/**
	 * Return the text for the provisional or stored value
	 */
	@Override
	public String getDisplayValue() {
		String strValue;
		Provisional provisionalIF = getBoundProperty().getProvisionalIF();
		// With no provisional value, the property's own localized string is shown. A pending value
		// uses catalog string 583 or 584 instead, so pending and stored values can read
		// differently.
		if (!provisionalIF.hasProvisionalValue()) {
			strValue = ((BooleanProperty)getBoundProperty()).toLocalizedString();
		} else {
			if (((Boolean)provisionalIF.getProvisionalValue()).booleanValue() == true)
				strValue = Phrases.getPhrase(583);
			else 
				strValue = Phrases.getPhrase(584);
		}
		
		return strValue;
	}
}
