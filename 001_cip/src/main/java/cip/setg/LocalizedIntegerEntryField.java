/*
 * An integer entry screen whose displayed name comes from formatting the bound property's current
 * integer value through the supplied phrase instead of through the property's own toString.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.localization.LocalizedPhrase;
import cip.props.IntegerProperty;

class LocalizedIntegerEntryField extends IntegerEntryField
{
	private final LocalizedPhrase phrase;
    LocalizedIntegerEntryField(
			String name,
			String propertyName,
			String settingName,
			String statusName,
			AppEvent featureName,
			boolean isStatic, 
			LocalizedPhrase phrase)
	{
		super(name, propertyName, settingName, statusName, featureName, isStatic);
		this.phrase = phrase;
	}
	
	public String getDisplayValue()
	{
	    // The bound property must be an IntegerProperty, otherwise the cast throws
	    // ClassCastException. This shows the committed value even while a provisional one is
	    // pending.
	    int value = ((IntegerProperty)getBoundProperty()).getValue();
		return phrase.formatInt(value);
	}
}
