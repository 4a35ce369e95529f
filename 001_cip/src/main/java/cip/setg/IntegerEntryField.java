/*
 * A text entry screen that accepts only whole decimal integers. canSubmit parses the entered text
 * and offers the Integer as the bound property's provisional value. It submits only when the parse
 * succeeds and the property accepts the value. For example, "42" offers 42, while "4.2" or an
 * empty entry returns false without touching the property.
 */
package cip.setg;

import cip.app.AppEvent;

class IntegerEntryField extends TextEntryScreen
{
	IntegerEntryField(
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
		boolean parse_ok;
		boolean was_set = false;
		int result = 0;
		try
		{
			result = Integer.parseInt(text);
			parse_ok = true;
		}
		catch (NumberFormatException nfe)
		{
			parse_ok = false;
		}
		if (parse_ok == true)
			was_set = getBoundProperty().getProvisionalIF()
					.setProvisionalValue(new Integer(result));
		return (was_set);
	}
	/**
	 * Supplies backgroundMenuItems as this screen's dynamic menu.
	 */
	public AppEvent[] getEntryFeatures()
	{
		return (MenuDefinitions.backgroundMenuItems);
	}
}
