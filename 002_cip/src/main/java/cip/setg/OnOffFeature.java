/*
 * ToggleFeature variant that keeps the enable and disable actions but shows the value as catalog
 * string 772 or 773 instead of the property's own localized text.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.localization.Phrases;
import cip.props.BooleanProperty;
import cip.props.Provisional;

/**
 * Feature that toggles between two states, Off and On
 */
class OnOffFeature extends ToggleFeature {

	OnOffFeature(String aKeyPrefix, String aPromptLabel, String categoryName, 
					   String groupName, AppEvent features, boolean getStatus) {
		super(aKeyPrefix, aPromptLabel, categoryName, groupName, features, getStatus);
	}

	/**
	 * For on-off: return the text for the provisional or stored value
	 */
	@Override
	public String getDisplayValue() {
		boolean value;
		Provisional provisionalIF = getBoundProperty().getProvisionalIF();
		// A provisional value, when present, is shown instead of the stored one. For example, a
		// provisional false over a stored true shows string 773.
		if (!provisionalIF.hasProvisionalValue()) {
			value = ((BooleanProperty)getBoundProperty()).getValue();
		} else {
			value = ((Boolean)provisionalIF.getProvisionalValue()).booleanValue();
		}
				
		return ((value) ? Phrases.getPhrase(772) : Phrases.getPhrase(773));
	}
}
