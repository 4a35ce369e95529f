/*
 * Reacts to changes of VPN settings by driving the Vpn object: each property name selects a
 * branch, and several branches act according to the shared static Vpn.vpnState. Switching the mode
 * on or off saves the configuration and starts or tears down the tunnel. Changes to the
 * concentrators, authentication method, network auto-detection or alternate TFTP address close the
 * tunnel in state 4, and otherwise refresh data or rerun detection.
 */
package cip.vpn;

import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.system.SystemManager;

/** 
 * VPN property listener
 */

class VpnPropertyListener implements IPropertyListener
{
  final Vpn vpn;

  VpnPropertyListener (Vpn vpn) {super (); this.vpn = vpn;}
  
  /** Reacts to changes of the VPN related properties
    */
  @Override
  public void propertyChanged (Property property)
  {
    String propName = property.getName();
    // Every change is logged at INFO, including names that no branch handles.
    if (Log.isLoggable(LogLevel.INFO)) Log.logger.info (getClass ().getName (), "?", "Vpn, PropertyChanged(): " + propName);

    // Names are matched exactly, and the property is cast to BooleanProperty, so this name must
    // belong to a boolean property.
    if (propName.equals ("device.settings.security.vpn.mode"))
    {
      if (((BooleanProperty)property).getValue())
      {
        if (Log.isLoggable(LogLevel.DEBUG)) Log.logger.debug(getClass().getName(), "?", "Vpn, PropertyChanged(): " + propName + " User changed VPN mode to Enable, establish VPN tunnel.");
        // The mode goes to 1 and is saved before the state is set to 1 and the feature check runs.
        vpn.setMode (1);
        // change the configuration
        vpn.saveConfiguration ();
        Vpn.vpnState.setValue (1);
        vpn.validateFeatureEnabled ();
      }
      else
      {
        if (Log.isLoggable(LogLevel.DEBUG)) Log.logger.debug(getClass().getName(), "?", "Vpn, PropertyChanged(): " + propName + " User changed VPN mode to Disable, close VPN tunnel.");

        // Records 108 as the last deregistration reason before the mode is cleared and saved.
        EnhancedAlarmInfo lastAlarm = (EnhancedAlarmInfo)EnhancedAlarmInfo.getProperty ("device.deregistration.alarm.info.0");
        lastAlarm.setLastDeregistrationReason(108);
        
        vpn.setMode (0);
        vpn.saveConfiguration ();
        // The dialog is shown before the tunnel-down handling with phrase 1184.
        vpn.showDialog (6);
        vpn.closeTunnel (Phrases.getPhrase (1184));
        // a login in progress ends too: the client stops connecting
        if (Vpn.vpnState.getValue() == 3)
          vpn.controlTunnel (0);
        // the VPN is idle: the concentrators read their status without the tunnel
        Vpn.vpnState.setValue (0);
        vpn.enterIdleState ();
      }
    }
    /**
     * The VPN configuration was removed: clear the cached credentials and turn the mode off
     */
    else if (propName.equals("device.settings.vpn.configured"))
    {
      // Reads the current value from the property manager instead of from the passed property.
      BooleanProperty vpnConfigured = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.vpn.configured");
      if( !vpnConfigured.getValue() )
      {
        vpn.clearCredentialCache ();
        // The mode property is cleared only after the credential cache has been emptied.
        vpn.vpnModeProperty.setValue(false);
      }
    }
    /** see what happens when the user changes the concentrator
     */
    else if (propName.equals ("device.settings.config.vpngroup.address1") ||
             propName.equals ("device.settings.config.vpngroup.address2") ||
             propName.equals ("device.settings.config.vpngroup.address3"))
    {
      // Concentrators are refreshed in every state; only in state 4 is the URL list rebuilt and
      // the tunnel then closed, in that order.
      vpn.updateConcentrators ();
      if (Vpn.vpnState.getValue() == 4)
      {
        vpn.buildUrlList (); // get the updated concentrator list
        vpn.closeTunnel (Phrases.getPhrase (1185));
      }
    } 
    /** see what happens when the user changes the authentication method
     */
    else if (propName.equals("device.settings.config.vpngroup.authmethod"))
    {
      vpn.clearCredentialCache ();
      // In state 4 the tunnel is closed; in state 2 or 3 the state is reset to 2 and credentials
      // are collected again; in any other state only the cached credentials are dropped.
      if (Vpn.vpnState.getValue() == 4)
      {
        vpn.closeTunnel (Phrases.getPhrase (1186));
      } 
      else if (Vpn.vpnState.getValue() == 2 || Vpn.vpnState.getValue() == 3)
      {
        Vpn.vpnState.setValue (2); // reinitialize
        vpn.enterCollectCredentials ();
      }
    }
    /** see what happens when user turns on auto detect
     */
    else if (propName.equals("device.settings.config.vpngroup.autonetdetect"))
    {
      if (Vpn.vpnState.getValue() == 4)
      {
        vpn.closeTunnel (Phrases.getPhrase (1191));
      }
      else 
      {
      
        // Auto-detection runs only when the setting is now true; turning it off outside state 4
        // has no further effect.
        BooleanProperty activeProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect");
        if (activeProperty.getValue()) 
          vpn.autoDetectAndSetMode ();
      }
    }
    else if (propName.equals ("device.settings.network.tftpaddress1"))  
    {
      if (Vpn.vpnState.getValue() == 4)
      {
        if (Log.isLoggable(LogLevel.DEBUG)) Log.logger.debug (getClass ().getName (), "?", 
                                "Alternate TFTP changed while the VPN tunnel is up, close VPN Tunnel.");          
        vpn.closeTunnel (Phrases.getPhrase (1187));
      }
      else 
      {
        // The TFTP address change triggers auto-detection only when the autonetdetect setting is
        // on.
        BooleanProperty activeProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect");
        if (activeProperty.getValue()) 
          vpn.autoDetectAndSetMode ();
      }
    }
  }

  /**
   * Additions and removals are ignored; only changes to existing properties are handled.
   */
  @Override
  public void propertyAdded (Property property) {;}
  @Override
  public void propertyRemoved (Property property) {;}
}
