package cip.sipcc;

import cip.callagent.CallAgentListEntry;
import cip.callagent.CallAgentListProperty;
import cip.props.EnhancedAlarmInfo;
import cip.system.SystemManager;

/*
** SipEnhancedAlarmInfo, a property instance that holds the information needed to generate
** the SIP unregistration alarm.
*/
public class SipEnhancedAlarmInfo extends EnhancedAlarmInfo {
    private static final int UNREG_ALARM_PORT_INFO = 0;

    /**
     * Copies this value into the backup property device.deregistration.alarm.info.1.
     */
    @Override
    protected boolean createBackUp() {
        // Creates the backup property on first use and reuses it afterwards. The value is
        // committed on every call, and the method always returns true.
        SipEnhancedAlarmInfo Buffer;
        if (!thePropertyManager.propertyExists("device.deregistration.alarm.info.1")) {
            Buffer = new SipEnhancedAlarmInfo();
            thePropertyManager.addProperty(Buffer, "device.deregistration.alarm.info.1", true);
        } else {
            Buffer = (SipEnhancedAlarmInfo) thePropertyManager.getProperty(
                "device.deregistration.alarm.info.1");
        }
        Buffer.setValue(this.values);
        Buffer.commit();
        return true;
    }

    /**
     * Type 0 records the address of CCM list entry entryIndex, and an unknown index changes
     * nothing. For other types failureCause must be non-null. It goes to values[21] if it starts
     * with "Sent:", otherwise to values[22], and the other slot is cleared.
     */
    public void updateAlarmInfo(int AlarmInfoType, int entryIndex, int state, String failureCause) {
        CallAgentListProperty ccmList = (CallAgentListProperty) SystemManager.getPropertyManager()
                                                  .getProperty("device.settings.ccmlist");
        if (AlarmInfoType == UNREG_ALARM_PORT_INFO) {

            CallAgentListEntry ccmListEntry = ccmList.getEntry(entryIndex);

            if (ccmListEntry != null) {
                setLastCUCM(ccmListEntry.getAddress(), state);
            }
        } else if (failureCause.startsWith("Sent:")) {
            // values[21] holds the sent state, values[22] the failure cause
            values[21] = failureCause;
            values[22] = "";
        } else {
            values[21] = "";
            values[22] = failureCause;
        }
    }

    public void setAlarmUnregReason(int reason) {
        // Calls the base implementation directly, so the reason-25 filter in the override below
        // does not apply.
        super.setLastDeregistrationReason(reason);
    }

    @Override
    public void setLastDeregistrationReason(int reason) {
        // Reason 25 is not passed on as the unregistration reason
        if (reason != 25) {
            JPlatUi.setUnregReason(reason);
        }
    }
}
