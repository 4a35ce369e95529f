/*
 * A status entry screen that labels the bound integer property by its high nibble. High nibble 0
 * shows the Disabled phrase, 2 the Enabled phrase, and 1 a third phrase. Any other value, or no
 * bound property, shows an empty string.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.localization.Phrases;
import cip.props.IntegerProperty;

public class StatusEntryField extends IntegerEntryField
{
	StatusEntryField(
			String name,
			String propertyName,
			String settingName,
			String statusName,
			AppEvent featureName,
			boolean isStatic	)
	{
		super(name, propertyName, settingName, statusName, featureName, isStatic);
	}
	
	public String getDisplayValue()
	{
	    IntegerProperty property = (IntegerProperty) getBoundProperty();
	    if (property != null) {
	        // For example, 0x21 (33) shifts to 2 and shows Enabled, while 0x35 shifts to 3 and
	        // shows an empty string.
	        int highestNibble = NibbleUtil.getHighNibble(property.getValue());
			if (highestNibble == 0) {
	    		return Phrases.getPhrase(773);// Disabled
	    	} else if (highestNibble == 2) {
				return Phrases.getPhrase(772);// Enabled
			} else if (highestNibble == 1) {
				return Phrases.getPhrase(854);
			}
	    }
	    return "";
	}
}
