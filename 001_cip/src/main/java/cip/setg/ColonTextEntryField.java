/*
 * A masked text entry screen (isSecret returns true) that reads its input from the colon source.
 * Text longer than 39 characters is rejected with a localized validation error set on the
 * property. Anything shorter is offered as the provisional value. The star key types a colon, and
 * the dynamic menu is ringToneMenuItems.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.localization.KateProperty;
import cip.localization.Phrases;
import cip.pool.StringValue2;

class ColonTextEntryField extends TextEntryScreen
{
	public ColonTextEntryField(
			String name,
			String propertyName,
			String settingName,
			String statusName,
			AppEvent featureName,
			boolean isStatic	)
	{
		super(name, propertyName, settingName, statusName, featureName, isStatic);
	}
	
	public StringValue2 getSource()
	{
		return (KateProperty.COLON);
	}

	protected boolean canSubmit()
	{
		int maxLen = 39;
		// For example, 40 characters sets the error and returns false, while 39 passes through to
		// the property's own check.
		if (text.length() > maxLen)
		{
			String extra = Phrases.getPhrase(987);
			getBoundProperty().setValidateError(extra);
			return (false);
		}
		return (getBoundProperty().getProvisionalIF()
					.setProvisionalValue(text));
	}

		
	public AppEvent[] getEntryFeatures()
	{
		return (MenuDefinitions.ringToneMenuItems);
	}
	
	public boolean isSecret()
	{
		return (true);
	}
	/**
	 *	allow for the entry of a colon
	 */
	void onStarKey()
	{
		addCharacter(":");
	}
}
