/*
 * Keeps a snapshot of the device's network and registration state as a list of 23 strings, and
 * renders it as an XML alarm. Each list slot is addressed by one of the int constants below and
 * named by TAG_TABLE. alarmSent clears the list and refills it from the property manager and from
 * the TFTP/DNS statuses stored earlier by setTFTPConfigFileStatus and setDNSCUCMStatus. It then
 * starts listening to a fixed set of properties. While listening, a voice VLAN change appends an
 * out-of-service reason, and loss of full registration detaches the listeners until the next
 * alarmSent. The TimeStamp and ReasonForOutOfService slots hold parallel comma-separated histories
 * that the XML builder can print in four modes.
 */
package cip.props;

import cip.logger.LogLevel;
import cip.setg.IpStacksStateProperty;
import cip.system.SystemManager;

import java.util.StringTokenizer;

/**
 * Abstract base whose values array (inherited from StringListProperty) always has one slot per
 * TAG_TABLE entry; subclasses supply the backup hook and reuse the XML and history logic.
 */
public abstract class EnhancedAlarmInfo extends StringListProperty implements IPropertyListener
{
    // the order is important for function calls
    public static final int DeviceName = 0;
    public static final int DeviceIPv4Address = 1;
    public static final int IPv4DefaultGateway = 2;
    public static final int DeviceIPv6Address = 3;
    public static final int IPv6DefaultGateway = 4;
    public static final int ModelNumber = 5;
    public static final int NeighborIPv4Address = 6;
    public static final int NeighborIPv6Address = 7;
    public static final int NeighborDeviceID = 8;
    public static final int NeighborPortID = 9;
    public static final int DHCPv4Status = 10;
    public static final int DHCPv6Status = 11;
    public static final int TFTPCfgStatus = 12;
    public static final int DNSStatusUnifiedCM1 = 13;
    public static final int DNSStatusUnifiedCM2 = 14;
    public static final int DNSStatusUnifiedCM3 = 15;
    public static final int VoiceVLAN = 16;
    public static final int UnifiedCMIPAddress = 17;
    public static final int LocalPort = 18;
    public static final int TimeStamp = 19;
    public static final int ReasonForOutOfService = 20;
    public static final int LastProtocolEventSent = 21;
    public static final int LastProtocolEventReceived = 22;

    /**
     * Entry i is the XML parameter name for index constant i, so this table and the constants
     * 0..22 must stay aligned; its length also fixes the size of the values array in the
     * constructor and alarmSent.
     */
    private static final String[] TAG_TABLE =
        {
            "DeviceName", "DeviceIPv4Address", "IPv4DefaultGateway", "DeviceIPv6Address", "IPv6DefaultGateway",
            "ModelNumber", "NeighborIPv4Address", "NeighborIPv6Address", "NeighborDeviceID", "NeighborPortID",
            "DHCPv4Status", "DHCPv6Status", "TFTPCfgStatus", "DNSStatusUnifiedCM1", "DNSStatusUnifiedCM2",
            "DNSStatusUnifiedCM3", "VoiceVLAN", "UnifiedCMIPAddress",
            "LocalPort", "TimeStamp", "ReasonForOutOfService", "LastProtocolEventSent", "LastProtocolEventReceived"
        };

    // ReasonForOutOfService values
    public static final int Alarm_VersionError = 3;
    public static final int Alarm_FileNotFound = 6;
    public static final int Alarm_TFTPTimeout = 7;
    public static final int Alarm_TFTPAccessError = 8;
    public static final int Alarm_TFTPError = 9;
    public static final int Alarm_LastTimeTCPtimeout = 10;
    public static final int Alarm_LastTimeCMresetTCP = 12;
    public static final int Alarm_LastTimeCMabortTCP = 13;
    public static final int Alarm_LastTimeTCPclosed = 14;
    public static final int Alarm_LastTimeSCCPKeepaliveFailure = 15;
    public static final int Alarm_LastTimeIPAddressLost = 16;
    public static final int Alarm_LastTimeRegistrationTimeOut = 17;
    public static final int Alarm_LastTimeFailback = 18;
    public static final int Alarm_LastTimePhoneKeypad = 20;
    public static final int Alarm_LastTimeResetReset = 22;
    public static final int Alarm_LastTimeResetRestart = 23;
    public static final int Alarm_LastTimePhoneRegRej = 24;
    public static final int Alarm_LastTimeInitialized = 25;
    public static final int Alarm_LastTimeVoiceVLANChanged = 26;
    public static final int Alarm_LastTimePowerSavePlusMode = 27;
    public static final int Alarm_FileAuthFail = 31;
    public static final int Alarm_GeneralError = 32;
    public static final int Alarm_ProgrammingError = 33;
    public static final int Alarm_TFTPNOTAUTHORIZED = 34;
    public static final int Alarm_LastTimeIPv6Released = 38;
    public static final int Alarm_LastTimeIPv4Released = 39;
    public static final int Alarm_LastTimeDHCP6Timeout = 40;
    public static final int Alarm_LastTimeDHCPTimeout = 41;
    public static final int Alarm_LastTimeVPNConnectivityLost = 108;

    /**
     * Codes written into the three DNSStatusUnifiedCM slots by getDNSCUCMstatus; a slot shows 0
     * when no status was set since the last alarmSent.
     */
    public static final int DNS_NoError = 1;
    public static final int DNS_TimeOut = 2;
    public static final int DNS_NoHost = 3;
    public static final int DNS_NotNeeded = 4;

    /**
     * Codes for the DHCPv4Status and DHCPv6Status slots; updateDHCPstates writes "0" when none of
     * the three state checks matches.
     */
    public static final int DHCP_NoError = 1;
    public static final int DHCP_TimeOut = 2;
    public static final int DHCP_Disabled = 3;

    /**
     * Codes produced by setTFTPConfigFileStatus from a raw status, for example raw 7 becomes
     * TFTP_TimeOut (2).
     */
    public static final int TFTP_NoError = 1;
    public static final int TFTP_TimeOut = 2;
    public static final int TFTP_NoHost = 3;

    /**
     * Joins successive entries in the TimeStamp and ReasonForOutOfService slots; entry k of one
     * list belongs with entry k of the other.
     */
    private static final String SEPARATOR = ",";

    /* Mode in which the last registrations is reported. */
    public static final int FIRST_REASON = 1;
    public static final int FIRST_LAST_REASON = 2;
    public static final int LAST_REASON = 3;
    public static final int ALL_REASONS = 4;

    /**
     * Set once in the constructor from SystemManager; all property reads and listener registration
     * go through it.
     */
    protected PropertyManagerServices thePropertyManager;

    protected IPropertyListener propertyListener;

    /**
     * Pending statuses that stay 0 until set; updateProperties copies them into the list at the
     * next alarmSent and then resets them to 0, so each value is reported once.
     */
    private int TFTPCfgStatusValue;
    private int DNSStatusUnifiedCM1Value;
    private int DNSStatusUnifiedCM2Value;
    private int DNSStatusUnifiedCM3Value;

    /**
     * True while this object is registered on propertyNamesToListen; it lets addPropertiesToListen
     * skip duplicate registration, and removePropertiesListened clears it so listening can resume
     * later.
     */
    private boolean listeningProperties;

    // List properties to be listened once the alarm values are updated
    private final String[] propertyNamesToListen = { "device.settings.network.ipstacksstate",
            "device.settings.network.hostipaddress",
            "device.settings.network.ipv6hostipaddress",
            "device.settings.network.dhcpenabled", "device.settings.network.dhcpaddressreleased",
            "device.settings.network.ipv6dhcpenabled",
            "device.settings.network.ipv6dhcpaddressreleased", "device.status.lastresetcause2",
            "device.settings.network.opvlan",
            "device.settings.fullyregistered" };

    /**
     * Starts with every slot set to "" so the string checks in isValid,
     * setLastDeregistrationReason and the XML builder never meet null; isValid therefore reports
     * false until the first alarmSent.
     */
    public EnhancedAlarmInfo()
    {
        super(new String[TAG_TABLE.length]);
        for (int i = 0; i < values.length; i++) {
            values[i] = "";
        }
        thePropertyManager = SystemManager.getPropertyManager();
    }

    // Add listener for all properties in {@code propertyNamesToListen}
    private void addPropertiesToListen()
    {
        // Prevent register twice
        if (!listeningProperties) {
            for (int i = 0; i < propertyNamesToListen.length; i++) {
                thePropertyManager.addListener(this, propertyNamesToListen[i]);
            }
            // Set only after every name is registered, so a later call does not add this listener
            // a second time.
            listeningProperties = true;
        }
    }

    /**
     * Listeners are removed before the superclass disposal, so property changes no longer reach
     * this object once it is disposed.
     */
    @Override
    protected void dispose()
    {
        removePropertiesListened();
        super.dispose();
    }

    // Remove the listeners for the properties in {@code propertyNamesToListen}
    private void removePropertiesListened()
    {
        // Removes every name whether or not it was registered, and clears the flag so the next
        // updateProperties registers again.
        for (int i = 0; i < propertyNamesToListen.length; i++) {
            thePropertyManager.removeListener(this, propertyNamesToListen[i]);
        }
        listeningProperties = false;
    }

    /**
     * Backs up the current values before alarmSent clears them. By default it asks the
     * canSendAlarm hook, which the SCCP subclass implements; the SIP subclass overrides this.
     */
    protected boolean createBackUp()
    {
        // The base canSendAlarm just returns true; alarmSent ignores the returned flag.
        return canSendAlarm();
    }

    /**
     * Hook of SccpEnhancedAlarmInfo: stores a copy of the values as the backup alarm.
     * @return true if the alarm may be sent.
     */
    protected boolean canSendAlarm()
    {
        return true;
    }

    /**
     * Order matters: the backup must be taken before the slots are cleared, since clearing
     * discards the previous reasons, timestamps and last UnifiedCM address. If the array was
     * replaced by one of another length, a fresh 23-slot array is made so every index constant
     * stays in range. The refilled snapshot is then flagged and committed.
     */
    public void alarmSent()
    {
        // call to create backup
        createBackUp();
        if (values.length != TAG_TABLE.length) {
            values = new String[TAG_TABLE.length];
        }
        for (int i = 0; i < values.length; i++) {
            values[i] = "";
        }
        updateProperties();
        commit();
    }

    private String getIPv4SubnetMask()
    {
        String mask = thePropertyManager.getProperty("device.settings.network.subnetmask").toString();
        int cidr = 0;
        for (StringTokenizer st = new StringTokenizer(mask, "."); st
                .hasMoreTokens();) {
            switch (Integer.parseInt(st.nextToken())) {
            case 255:
                cidr += 8;
                break;
            case 254:
                cidr += 7;
                break;
            case 252:
                cidr += 6;
                break;
            case 248:
                cidr += 5;
                break;
            case 240:
                cidr += 4;
                break;
            case 224:
                cidr += 3;
                break;
            case 192:
                cidr += 2;
                break;
            case 128:
                cidr++;
                break;
            }
        }
        return Integer.toString(cidr);
    }

    /**
     * Refills every snapshot slot except the UnifiedCM address, local port, timestamps, reasons
     * and protocol events, which alarmSent leaves empty. Listening starts only once the snapshot
     * exists, or again after deregistration removed the listeners.
     */
    private void updateProperties()
    {
        // update IPv4 information
        values[DeviceIPv4Address] = thePropertyManager.getProperty("device.settings.network.hostipaddress")
                .toString()
                + "/" + getIPv4SubnetMask();
        values[IPv4DefaultGateway] = thePropertyManager.getProperty("device.settings.network.defaultgateway1").toString();

        // update IPv6 information
        values[DeviceIPv6Address] = thePropertyManager.getProperty("device.settings.network.ipv6hostipaddress").toString();
        // "::" is the unspecified IPv6 address, so it is stored as empty; this matters because
        // isValid treats an empty slot as no address.
        if (values[DeviceIPv6Address].equals("::")) {
            values[DeviceIPv6Address] = "";
        }
        values[IPv6DefaultGateway] = thePropertyManager.getProperty("device.settings.network.ipv6defaultgateway1")
                .toString();
        if (values[IPv6DefaultGateway].equals("::")) {
            values[IPv6DefaultGateway] = "";
        }

        values[DeviceName] = thePropertyManager.getProperty("device.settings.network.hostname").toString();
        values[ModelNumber] = thePropertyManager.getProperty("device.settings.modelnumber").toString();
        // Copies the pending TFTP and DNS codes before they are zeroed below.
        values[TFTPCfgStatus] = Integer.toString(TFTPCfgStatusValue);

        values[DNSStatusUnifiedCM1] = Integer.toString(DNSStatusUnifiedCM1Value);
        values[DNSStatusUnifiedCM2] = Integer.toString(DNSStatusUnifiedCM2Value);
        values[DNSStatusUnifiedCM3] = Integer.toString(DNSStatusUnifiedCM3Value);

        // reset values
        DNSStatusUnifiedCM3Value = 0;
        DNSStatusUnifiedCM2Value = 0;
        DNSStatusUnifiedCM1Value = 0;
        TFTPCfgStatusValue = 0;

        // Network slots are filled before the DHCP and VLAN slots, and setPropertyChanged runs
        // only after all slots are set.
        updateNeighborInfo();
        updateDHCPstates();
        values[VoiceVLAN] = thePropertyManager.getProperty("device.settings.network.opvlan").toString();
        setPropertyChanged();
        addPropertiesToListen();
    }

    /**
     * Reads four neighbor slots from the native port property using the first group of indexes.
     * The second group is used only when all four strings from the first are empty, so a partly
     * filled first group is kept as is.
     */
    private void updateNeighborInfo()
    {
        NativePortInfoProperty p = (NativePortInfoProperty) NativePropertyManager
                .getNativeStatProperty(5);
        values[NeighborIPv4Address] = p.getValue(36);
        values[NeighborIPv6Address] = p.getValue(37);
        values[NeighborDeviceID] = p.getValue(35);
        values[NeighborPortID] = p.getValue(38);
        // fall back to the alternative neighbor values if none were found
        if (values[NeighborIPv4Address].equals("")
                && values[NeighborIPv6Address].equals("")
                && values[NeighborDeviceID].equals("")
                && values[NeighborPortID].equals("")) {
            values[NeighborIPv4Address] = p.getValue(32);
            values[NeighborIPv6Address] = p.getValue(33);
            values[NeighborDeviceID] = p.getValue(31);
            values[NeighborPortID] = p.getValue(34);
        }
    }

    private void updateDHCPstates()
    {
        // The cast assumes this property is an IpStacksStateProperty; any other type throws
        // ClassCastException.
        IpStacksStateProperty ipState = (IpStacksStateProperty) thePropertyManager
                .getProperty("device.settings.network.ipstacksstate");
        int ipv4State = ipState.getIpv4State();
        int ipv6State = ipState.getIpv6State();
        // Both slots start at "0". For each stack, "disabled" is checked before "timed out", which
        // is checked before "no error", so the first match wins.
        values[DHCPv4Status] = values[DHCPv6Status] = "0";
        if (IpStacksStateProperty.isDhcpDisabled(ipv4State)) {
            values[DHCPv4Status] = Integer.toString(DHCP_Disabled);
        } else if (IpStacksStateProperty.isDhcpTimedOut(ipv4State)) {
            values[DHCPv4Status] = Integer.toString(DHCP_TimeOut);
        } else if (IpStacksStateProperty.isDhcpNoError(ipv4State)) {
            values[DHCPv4Status] = Integer.toString(DHCP_NoError);
        }
        if (IpStacksStateProperty.isDhcpDisabled(ipv6State)) {
            values[DHCPv6Status] = Integer.toString(DHCP_Disabled);
        } else if (IpStacksStateProperty.isDhcpTimedOut(ipv6State)) {
            values[DHCPv6Status] = Integer.toString(DHCP_TimeOut);
        } else if (IpStacksStateProperty.isDhcpNoError(ipv6State)) {
            values[DHCPv6Status] = Integer.toString(DHCP_NoError);
        }
    }

    /**
     * Used as the Name attribute of the Alarm element.
     */
    private String getAlarmName()
    {
        return "LastOutOfServiceInformation";
    }

    /**
     * Only two properties cause action: fullyregistered turning false detaches all listeners until
     * the next alarmSent, and any opvlan change records a VLAN-changed reason with the current
     * time. Every other listened property is only traced.
     */
    @Override
    public void propertyChanged(Property p)
    {
        String name = p.getName();
        if (name.equals("device.settings.fullyregistered")) {
            boolean registered = ((BooleanProperty) p).getValue();
            if (!registered) {
                // unregister all listeners
                removePropertiesListened();
            }
        }
        // set last deRegistration reason
        if (name.equals("device.settings.network.opvlan")) {
            setLastDeregistrationReason(Alarm_LastTimeVoiceVLANChanged);
        }
        // The trace line shows the new value and, for VLAN and IPv4 changes, the value held in the
        // last snapshot for comparison.
        if (TraceDefaults.isEnabled(LogLevel.TRACE)) {
            StringBuffer s = new StringBuffer("name=" + name
                    + " value=");
            if (name.equals("device.settings.network.opvlan")) {
                s.append(p + " current vlan=" + values[VoiceVLAN]);
            } else if (name.equals("device.settings.network.ipstacksstate")) {
                s.append(((IpStacksStateProperty) p).getValue());
            } else if (name.equals("device.settings.network.hostipaddress")) {
                s.append(((StringProperty) p).getValue() + " current IP="
                        + values[DeviceIPv4Address]);
            } else if (name.equals("device.settings.network.ipv6hostipaddress")) {
                s.append(((StringProperty) p).getValue());
            } else if (name.equals("device.status.lastresetcause2")) {
                s.append(((IntegerProperty) p).getValue());
            } else if (name.equals("device.settings.network.dhcpenabled")) {
                s.append(((BooleanProperty) p).getValue());
            } else if (name.equals("device.settings.network.dhcpaddressreleased")) {
                s.append(((BooleanProperty) p).getValue());
            } else if (name.equals("device.settings.fullyregistered")) {
                s.append(((BooleanProperty) p).getValue());
            } else if (name.equals("device.settings.network.ipv6dhcpenabled")) {
                s.append(((BooleanProperty) p).getValue());
            } else if (name.equals("device.settings.network.ipv6dhcpaddressreleased")) {
                s.append(((BooleanProperty) p).getValue());
            }
            TraceDefaults.auxService.trace(this.getClass()
                    .getName(), "propertyChanged", s.toString());
        }
    }

    /**
     * Additions and removals of listened properties need no action.
     */
    @Override
    public void propertyRemoved(Property p)
    {
    }

    @Override
    public void propertyAdded(Property p)
    {
    }

    /**
     * True when either address slot is non-empty. The IPv4 slot always holds at least "/" after
     * updateProperties, so only a snapshot that was never filled counts as invalid.
     */
    private boolean isValid()
    {
        return values[DeviceIPv4Address].length() > 0 || values[DeviceIPv6Address].length() > 0;
    }

    /**
     * Status and reason slots are tagged Enum and all others String; the result is used as the XML
     * element name on both sides of each value.
     */
    protected String getParameterType(int index)
    {
        switch (index) {
        case DHCPv4Status:
        case DHCPv6Status:
        case TFTPCfgStatus:
        case DNSStatusUnifiedCM1:
        case DNSStatusUnifiedCM2:
        case DNSStatusUnifiedCM3:
        case ReasonForOutOfService:
            return "Enum";
        default:
            return "String";
        }
    }

    /**
     * Returns "" instead of XML when the snapshot is invalid, and reports only the first entry of
     * the reason history.
     */
    public String getAlarmXml()
    {
        return isValid() ? _getAlarmXml(FIRST_REASON, false) : "";
    }

    /**
     * Writes slots 0..18 in index order, then the TimeStamp/Reason part built from the histories,
     * then slots from LastProtocolEventSent up to the smaller of the table and array lengths. The
     * mode selects which history entries appear. getText turns reason codes into names, for
     * example 16 becomes LastTimeIPAddressLost. Values are inserted as they are, without XML
     * escaping.
     */
    private String _getAlarmXml(int mode, boolean getText)
    {
        StringBuffer msg = new StringBuffer();
        msg.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        msg.append("<x-cisco-alarm>\n");
        msg.append("<Alarm Name=\"" + getAlarmName() + "\">\n");
        msg.append("<ParameterList>\n");
        int maxArrayLenght = Math.min(TAG_TABLE.length, values.length);
        // Append parameters that not related with TimeStamp/ReasonForOutOfService
        for (int i = 0; i < TimeStamp; i++) {
            msg.append("<" + getParameterType(i) + " name=\"" + TAG_TABLE[i]
                    + "\">" + values[i] + "</" + getParameterType(i) + ">\n");
        }
        // Append TimeStamp/ReasonForOutOfService parameters
        msg.append(getLastUnregistrationTimeReason(mode, getText));
        // Append the LastProtocolEventSent and LastProtocolEventReceived
        for (int i = LastProtocolEventSent; i < maxArrayLenght; i++) {
            msg.append("<" + getParameterType(i) + " name=\"" + TAG_TABLE[i]
                    + "\">" + values[i] + "</" + getParameterType(i) + ">\n");
        }
        msg.append("</ParameterList>\n");
        msg.append("</Alarm>\n");
        msg.append("</x-cisco-alarm>\n");
        return msg.toString();
    }

    /**
     * Writes one TimeStamp element (type String) and one ReasonForOutOfService element (type
     * Enum). With getText the code is first mapped to a name, which throws NumberFormatException
     * if the reason is not a number.
     */
    private void appendReasonTime(StringBuffer sb, String timeStamp,
            String reason, boolean getText)
    {
        if (getText) {
            reason = getDeRegistrationReasonText(reason);
        }
        sb.append("<" + getParameterType(TimeStamp) + " name=\""
                + TAG_TABLE[TimeStamp] + "\">" + timeStamp
                + "</" + getParameterType(TimeStamp) + ">\n");
        sb.append("<" + getParameterType(ReasonForOutOfService)
                + " name=\"" + TAG_TABLE[ReasonForOutOfService] + "\">" + reason + "</"
                + getParameterType(ReasonForOutOfService) + ">\n");
    }

    /**
     * Selects history entries by mode. Example: TimeStamp "t1,t2,t3" with reasons "16,12,26" gives
     * t1/16 for FIRST_REASON, t1/16 then t3/26 for FIRST_LAST_REASON, only t3/26 for LAST_REASON,
     * and all three for ALL_REASONS. With an empty history, one pair of empty elements is written.
     */
    private String getLastUnregistrationTimeReason(int mode, boolean getText)
    {
        String timeStamp = "";
        String reason = "";
        StringBuffer buffer = new StringBuffer();
        StringTokenizer st = new StringTokenizer(values[TimeStamp], SEPARATOR);
        if (st.hasMoreTokens()) {
            StringTokenizer sReason = new StringTokenizer(
                    values[ReasonForOutOfService], SEPARATOR);
            timeStamp = st.nextToken();
            if (sReason.hasMoreTokens()) {
                reason = sReason.nextToken();
            }
            switch (mode) {
            case FIRST_REASON:
            case FIRST_LAST_REASON:
            case ALL_REASONS:
                // Append the first (or only) reasonTimeStamp
                appendReasonTime(buffer, timeStamp, reason, getText);
            }
            // The later branches run only when the history has more than one entry.
            if (st.hasMoreTokens()) {
                switch (mode) {
                case FIRST_LAST_REASON:
                case LAST_REASON:
                case ALL_REASONS:
                    // After the first token is taken, countTokens counts the rest; all but the
                    // last are middle entries. In the three-entry example, 2 - 1 = 1, so the loop
                    // consumes t2 and leaves t3 for the final append.
                    int numberTokens = st.countTokens() - 1;
                    for (int i = 0; i < numberTokens; i++) {
                        timeStamp = st.nextToken();
                        // Needs the reason list to be at least as long as the timestamp list, or
                        // nextToken throws NoSuchElementException; setLastDeregistrationReason
                        // grows both together.
                        reason = sReason.nextToken();
                        if (mode == ALL_REASONS) {
                            appendReasonTime(buffer, timeStamp, reason, getText);
                        }
                    }
                    // Append the last reasonTimeStamp
                    appendReasonTime(buffer, st.nextToken(), sReason
                            .nextToken(), getText);
                }
            }
        } else {
            // Append the values[TimeStamp] and values[ReasonForOutOfService]
            appendReasonTime(buffer, values[TimeStamp],
                    values[ReasonForOutOfService], getText && values[ReasonForOutOfService].length() > 0);
        }
        return buffer.toString();
    }

    /**
     * Same XML as getAlarmXml(), but null replaces the empty string when the snapshot is invalid.
     */
    public String getAlarmText()
    {
        String s = getAlarmXml();
        if (s.length() > 0) {
            return s;
        }
        return null;
    }

    /**
     * Unlike the no-argument form, this builds the XML even when isValid is false.
     */
    public String getAlarmXml(int mode, boolean getText)
    {
        return _getAlarmXml(mode, getText);
    }

    /**
     * Maps a raw status to a TFTP code and keeps it until the next alarmSent: 0 becomes
     * TFTP_NoError, 7 becomes TFTP_TimeOut, and any other value becomes TFTP_NoHost.
     */
    public void setTFTPConfigFileStatus(int status)
    {
        switch (status) {
        case 0:
            TFTPCfgStatusValue = TFTP_NoError;
            break;
        case 7:
            TFTPCfgStatusValue = TFTP_TimeOut;
            break;
        default:
            TFTPCfgStatusValue = TFTP_NoHost;
            break;
        }
    }

    /**
     * Cause 0 means success: if the address string equals the host name, no lookup was needed
     * (DNS_NotNeeded, 4); otherwise the result is DNS_NoError (1). Causes 2 to 4 give DNS_TimeOut,
     * and anything else gives DNS_NoHost.
     */
    private int getDNSCUCMstatus(String inetAdd, String hostName, int cause)
    {
        switch (cause) {
        case 0:
            if (inetAdd.equals(hostName)) {
                return DNS_NotNeeded;
            } else {
                return DNS_NoError;
            }
        case 2:
        case 3:
        case 4:
            return DNS_TimeOut;
        default:
            return DNS_NoHost;
        }
    }

    /**
     * Computes the code from the first address, host name and cause, and stores it for UnifiedCM
     * slot 0, 1 or 2. Any other index stores nothing and only traces the count index+1.
     */
    public void setDNSCUCMStatus(String inetAdd, String hostName, int cause,
            String secondAddress, String secondHostName, int secondCause, int cuCMIndexToSet)
    {
        int DNSstatus = getDNSCUCMstatus(inetAdd, hostName, cause);
        switch (cuCMIndexToSet) {
        case 0:
            DNSStatusUnifiedCM1Value = DNSstatus;
            break;
        case 1:
            DNSStatusUnifiedCM2Value = DNSstatus;
            break;
        case 2:
            DNSStatusUnifiedCM3Value = DNSstatus;
            break;
        default:
            if (TraceDefaults.isEnabled(LogLevel.TRACE)) {
                TraceDefaults.auxService.trace(this.getClass().getName(),
                        "setDNSCUCMStatus", "found " + (cuCMIndexToSet + 1) + " CUCMs");
            }
        }
    }

    /**
     * Written straight into the list without setPropertyChanged or commit; the next alarmSent
     * clears both slots.
     */
    public void setLastCUCM(String ip, int port)
    {
        values[UnifiedCMIPAddress] = ip;
        values[LocalPort] = String.valueOf(port);
    }

    /**
     * Appends one reason code and the current time in milliseconds to the parallel histories, then
     * flags and commits the change. If the history begins with the initialized code 25, both lists
     * are cleared first. For example, "16" plus 12 gives "16,12", while "25" plus 12 gives "12".
     */
    public void setLastDeregistrationReason(int reason)
    {
        if (values[ReasonForOutOfService].length() > 0) {
            if (values[ReasonForOutOfService].startsWith(String.valueOf(Alarm_LastTimeInitialized))) {
                values[ReasonForOutOfService] = "";
                values[TimeStamp] = "";
            }else {
                values[ReasonForOutOfService] += SEPARATOR;
                values[TimeStamp] += SEPARATOR;
            }
        }
        if (TraceDefaults.isEnabled(LogLevel.TRACE)) {
            TraceDefaults.auxService.trace(this.getClass().getName(),
                    "setLastDeregistrationReason", "new reason=" + getDeRegistrationReasonText(reason)
                            + " current=" + values[ReasonForOutOfService]);
        }
        values[ReasonForOutOfService] += String.valueOf(reason);
        values[TimeStamp] += String.valueOf(System.currentTimeMillis());
        setPropertyChanged();
        commit();
    }

    /**
     * Throws NumberFormatException when the stored reason is not a decimal number.
     */
    private final String getDeRegistrationReasonText(String sReason)
    {
        return getDeRegistrationReasonText(Integer.parseInt(sReason));
    }

    /**
     * Codes without a matching constant, such as 1 or 2, map to "Unknown reason".
     */
    private final String getDeRegistrationReasonText(int reason)
    {
        switch (reason) {
        case Alarm_VersionError:
            return "VersionError";
        case Alarm_FileNotFound:
            return "FileNotFound";
        case Alarm_TFTPTimeout:
            return "TFTPTimeout";
        case Alarm_TFTPAccessError:
            return "TFTPAccessError";
        case Alarm_TFTPError:
            return "TFTPError";
        case Alarm_LastTimeTCPtimeout:
            return "LastTimeTCPtimeout";
        case Alarm_LastTimeCMresetTCP:
            return "LastTimeCMresetTCP";
        case Alarm_LastTimeCMabortTCP:
            return "LastTimeCMabortTCP";
        case Alarm_LastTimeTCPclosed:
            return "LastTimeTCPclosed";
        case Alarm_LastTimeSCCPKeepaliveFailure:
            return "LastTimeSCCPKeepaliveFailure";
        case Alarm_LastTimeIPAddressLost:
            return "LastTimeIPAddressLost";
        case Alarm_LastTimeRegistrationTimeOut:
            return "LastTimeRegistrationTimeOut";
        case Alarm_LastTimeFailback:
            return "LastTimeFailback";
        case Alarm_LastTimePhoneKeypad:
            return "LastTimePhoneKeypad";
        case Alarm_LastTimeResetReset:
            return "LastTimeResetReset";
        case Alarm_LastTimeResetRestart:
            return "LastTimeResetRestart";
        case Alarm_LastTimePhoneRegRej:
            return "LastTimePhoneRegRej";
        case Alarm_LastTimeInitialized:
            return "LastTimeInitialized";
        case Alarm_LastTimeVoiceVLANChanged:
            return "LastTimeVoiceVLANChanged";
        case Alarm_LastTimePowerSavePlusMode:
            return "LastTimePowerSavePlusMode";
        case Alarm_FileAuthFail:
            return "FileAuthFail";
        case Alarm_GeneralError:
            return "GeneralError";
        case Alarm_ProgrammingError:
            return "ProgrammingError";
        case Alarm_TFTPNOTAUTHORIZED:
            return "TFTPNOTAUTHORIZED";
        case Alarm_LastTimeIPv6Released:
            return "LastTimeIPv6Released";
        case Alarm_LastTimeIPv4Released:
            return "LastTimeIPv4Released";
        case Alarm_LastTimeDHCP6Timeout:
            return "LastTimeDHCP6Timeout";
        case Alarm_LastTimeDHCPTimeout:
            return "LastTimeDHCPTimeout";
        case Alarm_LastTimeVPNConnectivityLost:
            return "LastTimeVPNConnectivityLost";
        default:
            return "Unknown reason";
        }
    }
}
