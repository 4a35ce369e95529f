/*
 * Reacts to component status changes by turning a pending RE-DHCP request into new per-stack
 * modes, or by running a factory reset. On RE-DHCP it derives an IPv4 and an IPv6 mode from the
 * addressing mode, the DHCP-enabled properties, the released-address flags and the requested DHCP
 * option. It writes both modes in one setModes call, then asks the stack service to report missing
 * addresses. The listener holds only the manager reference and reads the manager's fields directly
 * on each call.
 */
package cip.cfg;

import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.setg.IpStacksStateProperty;
import cip.system.ComponentStatus;
import cip.system.DhcpOption;
import cip.system.QueueKey;

/**
 * Status listener for ConfigManager that responds to system status changes.
 *
 * <p>When a RE-DHCP reset or a factory reset is requested, this listener
 * triggers the matching configuration management actions.
 */
class ConfigStatusListener implements QueueKey
{
    /** Reference to the config manager */
    final ConfigManager configManager;

    /**
     * Creates a new ConfigStatusListener.
     *
     * @param manager The ConfigManager instance to notify
     */
    ConfigStatusListener(final ConfigManager manager)
    {
        // The manager's fields are read on every status change, so it must be fully set up before
        // statuses arrive.
        this.configManager = manager;
    }

    /**
     * Responds to status changes from the system.
     *
     * <p>Handles two types of status:
     * <ul>
     *   <li>RE-DHCP pending: Resets IP stack modes and reports missing addresses</li>
     *   <li>Factory reset requested: Triggers the factory reset operation</li>
     * </ul>
     *
     * @param status The current component status
     */
    @Override
    public void statusChanged(final ComponentStatus status)
    {
        // RE-DHCP is checked first. A status that also requests a factory reset is handled only as
        // RE-DHCP in this call.
        if (status.isReDhcpPending())
        {
            if (LogHelper.isEnabled(LogLevel.INFO)) LogHelper.logger.info(getClass().getName(), "?", "ConfigManager: fulfilling RE-DHCP reset request " + status.dhcpOption);

            final IpStacksStateProperty currentStackState = configManager.ipStacksState;
            // Both modes start at -99 and keep that value when the stack is disabled, its address
            // is released or the option matches no branch. That value is still passed to setModes.
            int IPv4Mode = -99;
            final IpStacksStateProperty newStackState = configManager.ipStacksState;
            int IPv6Mode = -99;

            final BooleanProperty currentDHCPEn;
            // The casts require these properties to be BooleanProperty instances. Each value is
            // read only when its stack is enabled, so a missing property fails only at that point.
            currentDHCPEn = (BooleanProperty)Property.getProperty("device.settings.network.dhcpenabled");

            final BooleanProperty currentDHCPEnv6;
            currentDHCPEnv6 = (BooleanProperty)Property.getProperty("device.settings.network.ipv6dhcpenabled");

            if(configManager.ipAddressingMode.isIpv4Enabled())
            {
                if(currentDHCPEn.getValue())
                {
                    // re-dhcp request is only relevant when DHCP is enabled
                    if(configManager.dhcpAddressReleased.getValue() == false)
                    {
                        // Example: DHCP_COLDBOOT gives 14, while DHCP_FAST and the two
                        // DHCPv4-enabled options give 0. DHCPV6_ENABLED_DHCPV4_DISABLED matches
                        // nothing here and leaves -99.
                        if(status.dhcpOption == DhcpOption.DHCP_COLDBOOT){
                            IPv4Mode = 14;
                        } else if (status.dhcpOption == DhcpOption.DHCP_FAST) {
                            IPv4Mode = 0;
                        }
                        else if(status.dhcpOption == DhcpOption.DHCPV4_ENABLED_DHCPV6_DISABLED) {
                            IPv4Mode = 0;
                        }
                        else if(status.dhcpOption == DhcpOption.DHCPV4_ENABLED_DHCPV6_ENABLED) {
                            IPv4Mode = 0;
                        }

                    }
                }
                else // dhcp disabled
                {
                    // With DHCP off, the mode is the code of DHCP_DISABLED, regardless of the
                    // requested option or the release flag.
                    IPv4Mode = DhcpOption.DHCP_DISABLED.getSequenceId();
                }
            }

            if(configManager.ipAddressingMode.isIpv6Enabled())
            {
                if(currentDHCPEnv6.getValue())
                {
                    // re-dhcp request is only relevant when DHCP is enabled
                    if(configManager.ipv6DhcpAddressReleased.getValue() == false)
                    {
                        // This uses the same mapping as IPv4, except that the single-stack option
                        // checked is DHCPV6_ENABLED_DHCPV4_DISABLED. A DHCPv4-only request
                        // therefore leaves IPv6 at -99.
                        if(status.dhcpOption == DhcpOption.DHCP_COLDBOOT){
                            IPv6Mode = 14;
                        } else if (status.dhcpOption == DhcpOption.DHCP_FAST) {
                            IPv6Mode = 0;
                        }
                        else if(status.dhcpOption == DhcpOption.DHCPV6_ENABLED_DHCPV4_DISABLED) {
                            IPv6Mode = 0;
                        }
                        else if(status.dhcpOption == DhcpOption.DHCPV4_ENABLED_DHCPV6_ENABLED) {
                            IPv6Mode = 0;
                        }
                    }
                }
                else // dhcp disabled
                {
                    IPv6Mode = DhcpOption.DHCP_DISABLED.getSequenceId();
                }
            }

            if(LogHelper.isEnabled(LogLevel.NOTICE)) LogHelper.logger.notice(getClass().getName(), "?",
                    "reDhcp() IPv4=" + IPv4Mode + " IPv6=" + IPv6Mode);

            // Set states
            configManager.ipStacksState.setModes(IPv4Mode, IPv6Mode);

            // This runs only after setModes, so both new modes are in place before the report is
            // requested.
            configManager.ipStackService.finishReset();
        }
        else if (status.isFactoryResetRequested())
        {
            if (LogHelper.isEnabled(LogLevel.DEBUG)) LogHelper.logger.debug(getClass().getName(), "?", "ConfigManager: fulfilling FACTORY_RESET_REQUEST");

            configManager.factoryReset();
        }
    }
}
