/*
 * A text entry screen for decimal numbers. The raw text is offered unparsed as the provisional
 * value, so the bound property decides whether it is valid. The star key types a decimal point,
 * and the dynamic menu is ringMenuItems.
 */
package cip.setg;

import cip.app.AppEvent;

class DecimalEntryField extends TextEntryScreen
{
	public DecimalEntryField(
			String name,
			String propertyName,
			String settingName,
			String statusName,
			AppEvent featureName,
			boolean isStatic	)
	{
		super(name, propertyName, settingName, statusName, featureName, isStatic);
	}

	protected boolean canSubmit()
	{
		boolean was_set;
		was_set = getBoundProperty().getProvisionalIF().setProvisionalValue(text);
		return (was_set);
	}
		
	/**
	 *	allow for the entry of numbers
	 */
	void onStarKey()
	{
		addCharacter(".");
	}
	public AppEvent[] getEntryFeatures()
	{
		return (MenuDefinitions.ringMenuItems);
	}
}
