/*
 * Keeps a fixed list of string values, one for each entry in parameterNames, that describe the
 * device's network and registration state, and renders them as an XML alarm document. Other code
 * pushes state into it between alarms: TFTP and DNS status codes, the last call-manager address
 * and port, and a comma-separated history of deregistration reason codes with millisecond
 * timestamps. alarmSent calls the subclass hook canSendAlarm, clears every value, takes a fresh
 * snapshot from the property manager and commits. From then on the object listens to the
 * properties in propertyNames: a voice VLAN change is recorded as a reason, and a lost
 * registration stops the listening until the next snapshot.
 */
package cip.props;

import cip.logger.LogLevel;
import cip.setg.IpStacksStateProperty;
import cip.system.SystemManager;

import java.util.StringTokenizer;

public abstract class EnhancedAlarmInfo extends StringListProperty implements IPropertyListener
{
    /**
     * Names in the same order as the values array: values[i] is emitted under parameterNames[i],
     * so the two must stay in step. Indexes 19 and 20 hold comma-separated histories rather than
     * single values.
     */
    private static final String[] parameterNames = {
        "DeviceName",
        "DeviceIPv4Address",
        "IPv4DefaultGateway",
        "DeviceIPv6Address",
        "IPv6DefaultGateway",
        "ModelNumber",
        "NeighborIPv4Address",
        "NeighborIPv6Address",
        "NeighborDeviceID",
        "NeighborPortID",
        "DHCPv4Status",
        "DHCPv6Status",
        "TFTPCfgStatus",
        "DNSStatusUnifiedCM1",
        "DNSStatusUnifiedCM2",
        "DNSStatusUnifiedCM3",
        "VoiceVLAN",
        "UnifiedCMIPAddress",
        "LocalPort",
        "TimeStamp",
        "ReasonForOutOfService",
        "LastProtocolEventSent",
        "LastProtocolEventReceived"
    };

    /**
     * Source of the settings read into each snapshot, and registry for the listeners; set once in
     * the constructor.
     */
    protected PropertyManagerServices propertyManager;
    /**
     * Pending TFTP status code, 0 until setTFTPConfigFileStatus runs. updateAlarmValues copies it
     * and then resets it to 0, so each code is reported in one snapshot only.
     */
    private int tftpConfigStatus;
    /**
     * Pending DNS status codes for the first three call managers, filled by setDNSCUCMStatus and
     * reset to 0 after each snapshot, like tftpConfigStatus.
     */
    private int dnsStatus1;
    private int dnsStatus2;
    private int dnsStatus3;
    /**
     * True while this object is registered for every name in propertyNames; it stops
     * registerListeners from adding the same listener twice.
     */
    private boolean listenersRegistered;

    // properties whose changes are listened to
    private final String[] propertyNames = {
        "device.settings.network.ipstacksstate",
        "device.settings.network.hostipaddress",
        "device.settings.network.ipv6hostipaddress",
        "device.settings.network.dhcpenabled",
        "device.settings.network.dhcpaddressreleased",
        "device.settings.network.ipv6dhcpenabled",
        "device.settings.network.ipv6dhcpaddressreleased",
        "device.status.lastresetcause2",
        "device.settings.network.opvlan",
        "device.settings.fullyregistered",
    };

    /**
     * Sizes the list to parameterNames and fills each slot with an empty string. Later code calls
     * length, equals and += on these slots, and a null slot would throw.
     */
    public EnhancedAlarmInfo() {
        super(new String[parameterNames.length]);
        for(int i = 0; i < values.length; i++)
            {
                values[i] = "";
            }
        propertyManager = SystemManager.getPropertyManager();
    }

    /**
     * Runs at the end of every snapshot but registers only once. After unregisterListeners clears
     * the flag, the next alarmSent registers again.
     */
    private void registerListeners() {
        if (!listenersRegistered) {
            for (int i = 0; i < propertyNames.length; i++) {
                propertyManager.addListener(this, propertyNames[i]);
            }
            listenersRegistered = true;
        }
    }

    /**
     * Removes the property listeners, then lets the base class release the property.
     */
    protected void  release() {
        unregisterListeners();
        super.release();
    }

    /**
     * Removes every listener without checking the flag, then clears it. Called from release and
     * when the device reports it is no longer fully registered.
     */
    private void unregisterListeners() {
        for (int i = 0; i < propertyNames.length; i++) {
            propertyManager.removeListener(this, propertyNames[i]);
        }
        listenersRegistered = false;
    }

    protected abstract boolean canSendAlarm();

    /**
     * Calls subclasses canSendAlarm before updating any status values
     * Resets all status values, so any call is valid only for this alarm
     */
    public void alarmSent() {
        canSendAlarm();
        // initialize
        if (values.length != parameterNames.length) {
            // Rebuilds the array if it has another length, so the fixed indexes 0 to 20 used below
            // exist.
            values = new String[parameterNames.length];
        }
        // Clears every slot, including the reason history in 19 and 20 and the call-manager
        // address and port in 17 and 18. Only setLastDeregistrationReason and setLastCUCM refill
        // those slots.
        for (int i = 0; i < values.length; i++) {
            values[i] = "";
        }
        // The snapshot is taken before commit, so commit sees the refilled values.
        updateAlarmValues();
        commit();
    }

    private String subnetPrefixLength() {
        String s = propertyManager.getProperty("device.settings.network.subnetmask").toString();
        // Return the number of 1's in s.  
        StringTokenizer t = new StringTokenizer(s, ".");
        int numones = 0;
        while (t.hasMoreTokens()) {
            int number = Integer.parseInt(t.nextToken());
            switch (number) {
            case 0:
                break;
            case 128:
                numones += 1;
                break;
            case 192:
                numones += 2;
                break;
            case 224:
                numones += 3;
                break;
            case 240:
                numones += 4;
                break;
            case 248:
                numones += 5;
                break;
            case 252:
                numones += 6;
                break;
            case 254:
                numones += 7;
                break;
            case 255:
                numones += 8;
                break;
            default:
                break;
            }
        }
        return Integer.toString(numones);
    }

    private void updateAlarmValues()
    {    
    
        values[1] = propertyManager.getProperty("device.settings.network.hostipaddress").toString() + 
            "/" + subnetPrefixLength();
        values[2] = propertyManager.getProperty("device.settings.network.defaultgateway1").toString();
        values[3] = propertyManager.getProperty("device.settings.network.ipv6hostipaddress").toString();
        // The unspecified IPv6 address "::" is stored as empty, so an unset IPv6 address or
        // gateway leaves the field blank and does not count in hasAddress.
        if (values[3].equals("::"))
            values[3] = "";
        values[4] = propertyManager.getProperty("device.settings.network.ipv6defaultgateway1").toString();
        if (values[4].equals("::"))
            values[4] = "";
    
        values[0] = propertyManager.getProperty("device.settings.network.hostname").toString();
        values[5] = propertyManager.getProperty("device.settings.modelnumber").toString();
        // Status codes gathered since the last snapshot are written here, then all four counters
        // are cleared on the line below.
        values[12] = Integer.toString(tftpConfigStatus);
        values[13] = Integer.toString(dnsStatus1);
        values[14] = Integer.toString(dnsStatus2);
        values[15] = Integer.toString(dnsStatus3);
    
        dnsStatus1 = dnsStatus2 = dnsStatus3 = tftpConfigStatus = 0;
        
        updatePortInfo();
        updateIpStackStatus();
    
        values[16] = propertyManager.getProperty("device.settings.network.opvlan").toString();
        setPropertyChanged();
        // Listening starts only after the first snapshot, so property changes before any alarm is
        // sent are not recorded as reasons.
        registerListeners();
    }
    
    /**
     * Fills NeighborIPv4Address, NeighborIPv6Address, NeighborDeviceID and NeighborPortID from
     * native status property 5. It reads the first set of four indexes and falls back to the
     * second set only when all four from the first set are empty.
     */
    private void updatePortInfo()
    {
        NativePortInfoProperty portInfoProp = (NativePortInfoProperty)NativePropertyManager.getNativeStatProperty(5);
        values[6] = portInfoProp.getValue(36);
        values[7] = portInfoProp.getValue(37);
        values[8] = portInfoProp.getValue(35);
        values[9] = portInfoProp.getValue(38);
        
        if( values[6].equals("") &&
            values[7].equals("") &&
            values[8].equals("") &&
            values[9].equals("") ) {
            
            values[6] = portInfoProp.getValue(32);
            values[7] = portInfoProp.getValue(33);
            values[8] = portInfoProp.getValue(31);
            values[9] = portInfoProp.getValue(34);        
        }
    }

    /**
     * Maps each IP stack state to a DHCP status code for DHCPv4Status and DHCPv6Status. Status 3
     * is tested first, then 2, then 1, so a state matching several gets the highest. A state
     * matching none keeps "0".
     */
    private void updateIpStackStatus() {
        IpStacksStateProperty ipProp =
            (IpStacksStateProperty)propertyManager.getProperty("device.settings.network.ipstacksstate");
        int v4State = ipProp.getIpv4State();
        int v6State = ipProp.getIpv6State();
        values[11] = values[10] = "0";
        if (IpStacksStateProperty.isDhcpStatus3(v4State)) {
            values[10] = Integer.toString(3);
        } else if (IpStacksStateProperty.isDhcpStatus2(v4State)) {
            values[10] = Integer.toString(2);
        } else if (IpStacksStateProperty.isDhcpStatus1(v4State)) {
            values[10] = Integer.toString(1);
        }
        if (IpStacksStateProperty.isDhcpStatus3(v6State)) {
            values[11] = Integer.toString(3);
        } else if (IpStacksStateProperty.isDhcpStatus2(v6State)) {
            values[11] = Integer.toString(2);
        } else if (IpStacksStateProperty.isDhcpStatus1(v6State)) {
            values[11] = Integer.toString(1);
        }
    }

    /**
     * Name written into the Alarm element of the XML.
     */
    private String getAlarmName()
    {
        return "LastOutOfServiceInformation"; 
    }

    /**
     * A fullyregistered value of false stops all listening until the next snapshot. Any voice VLAN
     * change appends reason code 26, which reasonName renders as LastTimeVoiceVLANChanged. Other
     * properties are only traced.
     */
    public void propertyChanged( Property property ) {
        String propertyName = property.getName();
        if (propertyName.equals("device.settings.fullyregistered") &&
                !((BooleanProperty)property).getValue()) {
            unregisterListeners();
        }
        if (propertyName.equals("device.settings.network.opvlan")) {
            setLastDeregistrationReason(26);
        }
        // Debug trace only. Each branch casts to the property type that name carries; for any name
        // not listed, only the prefix is logged.
        if (TraceDefaults.isEnabled(LogLevel.DEBUG)) {
            StringBuffer sb = new StringBuffer("name=" + propertyName + " value=");
            if (propertyName.equals("device.settings.network.opvlan")) {
                sb.append(property + " current vlan=" + values[16]);
            } else if (propertyName.equals("device.settings.network.ipstacksstate")) {
                sb.append(((IpStacksStateProperty)property).getValue());
            } else if (propertyName.equals("device.settings.network.hostipaddress")) {
                sb.append(((StringProperty)property).getValue() + " current IP=" + values[1]);
            } else if (propertyName.equals("device.settings.network.ipv6hostipaddress")) {
                sb.append(((StringProperty)property).getValue());
            } else if (propertyName.equals("device.status.lastresetcause2")) {
                sb.append(((IntegerProperty)property).getValue());
            } else if (propertyName.equals("device.settings.network.dhcpenabled")) {
                sb.append(((BooleanProperty)property).getValue());
            } else if (propertyName.equals("device.settings.network.dhcpaddressreleased")) {
                sb.append(((BooleanProperty)property).getValue());
            } else if (propertyName.equals("device.settings.fullyregistered")) {
                sb.append(((BooleanProperty)property).getValue());
            } else if (propertyName.equals("device.settings.network.ipv6dhcpenabled")) {
                sb.append(((BooleanProperty)property).getValue());
            } else if (propertyName.equals("device.settings.network.ipv6dhcpaddressreleased")) {
                sb.append(((BooleanProperty)property).getValue());
            } 
            TraceDefaults.auxService.debug(getClass().getName(), "propertyChanged", sb.toString());
        }
    }

    /**
     * Additions and removals of the listened properties are ignored.
     */
    public void propertyRemoved( Property property) {}
    public void propertyAdded( Property property) {}

    /**
     * True when the IPv4 slot or the IPv6 slot is non-empty; getAlarmXml() checks it before
     * building the document.
     */
    private boolean hasAddress()
    {
        return (values[1].length() > 0 || values[3].length() > 0);
    }
    /**
     * Element name for each value: indexes 10 to 15 (the DHCP, TFTP and DNS statuses) and 20
     * (ReasonForOutOfService) are Enum, all others are String.
     */
    protected String valueType(int index)
    {
        switch (index) {
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 20:
            return "Enum";
        default:
            return "String";   
        }
    }

    /**
     * Builds the oldest-reason form with raw reason codes, or returns an empty string when there
     * is no address.
     */
    public String getAlarmXml()
    {
        return (hasAddress() ? buildAlarmXml(1, false) : "");
    }

    /**
     * Writes values 0 to 18 as one element each, then the timestamp and reason pairs chosen by
     * whichone, then values from 21 up to the shorter of the two arrays. Each element has the form
     * <String name="ModelNumber">value</String>, with the valueType name as the tag.
     */
    private String buildAlarmXml(int whichone, boolean translateReasons)
    {
        StringBuffer alarmBuf = new StringBuffer();
        
        alarmBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        alarmBuf.append("<x-cisco-alarm>\n");
        alarmBuf.append("<Alarm Name=\"" + getAlarmName() + "\">\n");
        alarmBuf.append("<ParameterList>\n");

        // Bounds the tail loop, so a shorter values array ends the list early instead of indexing
        // past it.
        int maxlen = Math.min(parameterNames.length, values.length);
        int i = 0;
        for(i = 0; i < 19; i++) {
            alarmBuf.append("<" + valueType(i) + " name=\"" + parameterNames[i] + 
                            "\">" + values[i] + "</" + 
                            valueType(i) + ">\n");
        }

        // Indexes 19 and 20 are not written directly; they come from the history lists, possibly
        // as several pairs.
        alarmBuf.append(buildReasonEntries(whichone, translateReasons));

        for(i = 21; i < maxlen; i++) {
            alarmBuf.append("<" + valueType(i) + " name=\"" + parameterNames[i] + 
                            "\">" + values[i] + "</" + 
                            valueType(i) + ">\n");
        }
        alarmBuf.append("</ParameterList>\n");
        alarmBuf.append("</Alarm>\n");
        alarmBuf.append("</x-cisco-alarm>\n");
        
        return alarmBuf.toString();
    }

    /**
     * Appends one TimeStamp element and one ReasonForOutOfService element. With translateReasons,
     * the numeric code is replaced by its name, so "26" becomes LastTimeVoiceVLANChanged.
     */
    private void appendReasonEntry(StringBuffer buf, String timestamp, 
                                   String reason, boolean translateReasons)
    {
        if (translateReasons) {
            reason = reasonTextForCode(reason);
        }
        buf.append("<" + valueType(19) + " name=\"" + parameterNames[19] + "\">" +
                   timestamp + "</" + valueType(19) + ">\n");
        buf.append("<" + valueType(20) + " name=\"" + parameterNames[20] + "\">" + 
                   reason + "</" + valueType(20) + ">\n");

    }

    /**
     * Splits the parallel lists in values[19] and values[20] and picks pairs by whichone. Take
     * timestamps t1,t2,t3 with reasons 14,16,26: whichone 1 gives t1/14; 2 gives t1/14 and t3/26;
     * 3 gives t3/26; 4 gives all three. A single entry is written for 1, 2 and 4, and nothing for
     * 3. With no timestamps, one pair is written from the raw strings.
     */
    private String buildReasonEntries(int whichone, boolean translateReasons)
    {
        StringBuffer txt = new StringBuffer();
        String timestamp = "";
        String reason = "";
        StringTokenizer timeTokens = new StringTokenizer(values[19], ",");
        if (timeTokens.hasMoreTokens()) {
            StringTokenizer reasonTokens = new StringTokenizer(values[20], ",");
            timestamp = timeTokens.nextToken();
            if (reasonTokens.hasMoreTokens())
                reason = reasonTokens.nextToken();
            
            if (whichone == 1 || whichone == 2 || whichone == 4) // Oldest and Oldest/youngest and all
                appendReasonEntry(txt, timestamp, reason, translateReasons);
            if (timeTokens.hasMoreTokens() && (whichone == 2 || whichone == 3 || whichone == 4)) {
                // intermediate entries only for all, then the youngest
                int toFetch = timeTokens.countTokens() - 1;
                // The loop runs the remaining count minus one times, so it consumes each middle
                // pair and leaves the youngest for the lines below. Both lists must hold the same
                // number of entries, or nextToken throws NoSuchElementException.
                for(int i = 0; i < toFetch; i++) {
                    timestamp = timeTokens.nextToken();
                    reason = reasonTokens.nextToken();
                    if (whichone == 4) {
                        appendReasonEntry(txt, timestamp, reason, translateReasons);
                    }
                }
                timestamp = timeTokens.nextToken();
                reason = reasonTokens.nextToken();
                appendReasonEntry(txt, timestamp, reason, translateReasons);
            }
        } else 
                // No recorded timestamps
                appendReasonEntry(txt, values[19], values[20], translateReasons);
        return txt.toString();
    }

    /**
     * Same document as getAlarmXml(), but returns null instead of an empty string when there is no
     * address.
     */
    public String getAlarmText()
    {
        String txt = getAlarmXml();
        return (txt.length() > 0 ? txt : null);
    }

    /**
     * Builds the document for any whichone, with no address check.
     */
    public String getAlarmXml(int whichone, boolean translateReasons)
    {
        return buildAlarmXml(whichone, translateReasons);
    }

    /**
     * Maps a TFTP cause to the code reported as TFTPCfgStatus in the next snapshot: cause 0 gives
     * 1, cause 7 gives 2, and any other cause gives 3.
     */
    public  void setTFTPConfigFileStatus(int cause)
    {
        switch(cause)
        {
            case 0:
                tftpConfigStatus = 1;
                break;
            case 7:
                tftpConfigStatus = 2;
                break;
            default:
                tftpConfigStatus = 3;

        }
    }

    /**
     * entryStatus 0 yields 4 when the configured and current strings match, and 1 when they
     * differ. entryStatus 2, 3 or 4 yields 2, and any other value yields 3.
     */
    private int compareDnsStatus(String cfgString, String currentString, int entryStatus) {
        switch (entryStatus) {
        case 0:
            return cfgString.equals(currentString) ? 4 : 1;
        case 2:
        case 3:
        case 4:
            return 2;
        default:
            return 3;
        }
    }

    public  void setDNSCUCMStatus(String cfgIPv4String, String currentARecordString, int entryStatus,
                                  String cfgIPv6String, String currentAAAARecordString, int entryStatus6,
                                  int numberCUCMList)
    {
        // numberCUCMList is the index of the currently processed CUCM
        int status = compareDnsStatus(cfgIPv4String, currentARecordString, entryStatus);
        // Only the first three call managers have a slot; a higher index stores nothing and is
        // only traced.
        switch (numberCUCMList) {
        case 0: dnsStatus1 = status; break;
        case 1: dnsStatus2 = status; break;
        case 2: dnsStatus3 = status; break;
        default:
            if (TraceDefaults.isEnabled(LogLevel.DEBUG)) {
                TraceDefaults.auxService.debug(getClass().getName(), "setDNSCUCMStatus", "found " + (numberCUCMList+1) + " CUCMs");
            }
        }
    }

    /**
     * Stores the address and port reported as UnifiedCMIPAddress and LocalPort; alarmSent clears
     * them again.
     */
    public  void setLastCUCM(String cucmIP, int portNum)
    {
        values[17] = cucmIP;
        values[18] = String.valueOf(portNum);
    }
    
    /**
     * Appends a reason code and the current time in milliseconds to the parallel lists in
     * values[20] and values[19], separated by commas, then commits. If the reason list starts with
     * 25 (LastTimeInitialized in reasonName), both lists are cleared first. So "25,14" plus 26
     * becomes "26", while "14" plus 26 becomes "14,26".
     */
    public void setLastDeregistrationReason(int reasonCode)
    {
        if (values[20].length() > 0) {
            if (values[20].startsWith(String.valueOf(25))) {
                values[20] = "";
                values[19] = "";
            } else {
                values[20] += ",";
                values[19] += ",";
            }
        }
        if (TraceDefaults.isEnabled(LogLevel.DEBUG)) {
            TraceDefaults.auxService.debug(getClass().getName(), "setLastDeregistrationReason",
                                       "new reason=" + reasonName(reasonCode) + " current=" + values[20]);
        }
        values[20] += (String.valueOf(reasonCode));
        values[19] += (String.valueOf(System.currentTimeMillis()));
        setPropertyChanged();
        commit();
    }

    /**
     * The code must be a decimal integer string, or parseInt throws NumberFormatException.
     */
    private final String reasonTextForCode(String code) {
        return reasonName(Integer.parseInt(code));
    }

    /**
     * Any code not listed maps to "Unknown reason".
     */
    private final String reasonName(int code)
    {
        switch (code) {
        case 31: return "FileAuthFail";
        case 33: return "ProgrammingError";
        case 32: return "GeneralError";
        case 27: return "LastTimePowerSavePlusMode";
        case 3: return "VersionError";
        case 17: return "LastTimeRegistrationTimeOut";
        case 16: return "LastTimeIPAddressLost";
        case 15: return "LastTimeSCCPKeepaliveFailure";
        case 14: return "LastTimeTCPclosed";
        case 13: return "LastTimeCMabortTCP";
        case 12: return "LastTimeCMresetTCP";
        case 10: return "LastTimeTCPtimeout";
        case 9: return "TFTPError";
        case 8: return "TFTPAccessError";
        case 7: return "TFTPTimeout";
        case 6: return "FileNotFound";
        case 25: return "LastTimeInitialized";
        case 24: return "LastTimePhoneRegRej";
        case 20: return "LastTimePhoneKeypad";
        case 39: return "LastTimeIPv4Released";
        case 41: return "LastTimeDHCPTimeout";
        case 18: return "LastTimeFailback";
        case 22: return "LastTimeResetReset";
        case 23: return "LastTimeResetRestart";
        case 26: return "LastTimeVoiceVLANChanged";
        case 38: return "LastTimeIPv6Released";
        case 40: return "LastTimeDHCP6Timeout";
        case 108: return "LastTimeVPNConnectivityLost";
        case 34: return "TFTPNOTAUTHORIZED";
        default: return "Unknown reason";
        }
    }
}
