/*
 * A settings provider where every check is permissive: no field is read-only, hidden or locked,
 * and every value is valid. Display and default values are empty strings, and apply, refresh and
 * property changes do nothing. SettingsHolder creates one of these as its shared instance.
 */
package cip.setg;

import cip.props.IntegerProperty;
import cip.props.Property;

public class NoOpSettings extends SettingsBase
{
	@Override
	public boolean isReadOnly(String field)
	{
		return false;
	}
	
	
	@Override
	public boolean isHidden(String field)
	{
		return false;
	}
	
	@Override
	public void propertyChanged(Property rp)
	{
	}
	
	@Override
	public void onApply(String sender)
	{
		
	}
	
	@Override
	public void onReset(String sender)
	{
		IntegerProperty sccpVer = 
		    (IntegerProperty)Property.getProperty("device.settings.config.sccpprotocolversion");
		// The only reset action: the SCCP protocol version property goes back to its default
		// value.
		sccpVer.getDefaultableIF().resetToDefault();
	}
	
	@Override
	public boolean isValid(Property p, Object newValue)
	{
		return true;
	}
	
	@Override
	public String getDisplayValue(final String field)
	{
		return "";
	}
	
	@Override
	public void refresh()
	{
		
	}
	
	@Override
	public boolean isLocked(final String field)
	{
		return false;
	}
	
	@Override
	public String getDefaultValue(final String fieldDefault, final String field)
	{
		return "";
	}
	
	
}
