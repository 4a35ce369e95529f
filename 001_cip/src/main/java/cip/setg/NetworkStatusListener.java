/*
 * Reacts to component status changes, but acts only on a factory reset. On reset it removes every
 * property under the rings prefix and then blanks the Network, CTL and ITL values in the shared
 * settings provider.
 */
package cip.setg;

import cip.props.PropertyException;
import cip.system.SystemManager;

class NetworkStatusListener
    implements cip.system.QueueKey
{
    NetworkStatusListener( Settings settings )
    {
        this.settings = settings;
    }

    @Override
    public void statusChanged(cip.system.ComponentStatus status)
    {
    	if(status.isFactoryResetRequested())
    	{
    		try 
    		{
    			// A PropertyException is logged at debug level only; the three values below are
    			// still cleared.
    			SystemManager.getPropertyManager().removeProperties("device.settings.rings.*");
    		} 
    		catch(PropertyException e) 
    		{
    			if (SettingsLog.isLoggable(cip.logger.LogLevel.DEBUG))
                {
                    SettingsLog.logger.debug(getClass().getName(),
                            "?", e.toString());
                }    			
    		}
    		SettingsHolder.getInstance().setValue("Network","");
    		SettingsHolder.getInstance().setValue("CTL","");
    		SettingsHolder.getInstance().setValue("ITL","");
    	}
    }
    final Settings settings;
}
