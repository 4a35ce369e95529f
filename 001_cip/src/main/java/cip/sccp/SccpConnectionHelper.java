/*
 * Brings the stored host IP address property in line with the address reported by the native
 * layer, writing it only when the two differ. Failures to find the property are printed and
 * otherwise ignored.
 */
package cip.sccp;

import cip.props.InvalidPropertyNameException;
import cip.props.NativePropertyAccess;
import cip.props.NoSuchPropertyException;
import cip.props.StringProperty;
import cip.system.SystemManager;

class SccpConnectionHelper 
{   
    /**
     * Updates the host IP address with the current address.
     */
    void updateHostIpAddress()
    {
        // Read once, before the property lookup, and compared as a whole string, so any difference
        // in formatting also counts as a change.
        String sAddresses = NativePropertyAccess.getIPAddress();
        
        try
        {
            StringProperty sProperty = (StringProperty) 
                SystemManager.getPropertyManager().getProperty("device.settings.network.hostipaddress");
            
            // The write is skipped when the value already matches, so an unchanged address leaves
            // the property untouched.
            if (!sAddresses.equals(sProperty.getValue()) )
            {
                System.out.println("SccpConnectionHelper: new IP address " + sAddresses);
                sProperty.setValue(sAddresses);
            }
            else
            {
                System.out.println("SccpConnectionHelper: same IP address " + sProperty.getValue());
            }
        }
        catch (InvalidPropertyNameException e)
        {
            System.out.println("SccpConnectionHelper: InvalidPropertyNameException");
        }
        catch (NoSuchPropertyException e)
        {
            System.out.println("SccpConnectionHelper: NoSuchPropertyException");                    
        }
    }
}
