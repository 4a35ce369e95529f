/*
 * Fills two slots of the inherited values array with "code:name" strings taken from ReasonCodes.
 * When an alarm is checked, it copies the whole array into a property stored under
 * "device.deregistration.alarm.info.1", creating that property on first use, and commits it.
 * canSendAlarm always answers true after storing.
 */
package cip.sccp;

import cip.props.EnhancedAlarmInfo;

public class SccpEnhancedAlarmInfo extends EnhancedAlarmInfo {

    /**
     * Reason 5 becomes "5:" followed by ReasonCodes.nameOf(5), stored in slot 21; reasonName
     * writes the same form into slot 22.
     */
    void setRegisterReason(int reason) {
        values[21] = Integer.toString(reason) + ":" +
            ReasonCodes.nameOf(reason);
    }

    void reasonName(int reasonCode) {
        values[22] = Integer.toString(reasonCode) +
            ":" +
            ReasonCodes.nameOf(
                reasonCode);
    }

    /**
     * True only for code 0.
     */
    public boolean isSuccess(int code) {
        return (code == 0) ? true : false;
    }

    @Override
    protected boolean canSendAlarm() {

        // The stored property receives a copy, so later changes to this instance's array do not
        // reach it.
        String[] alarmStr = new String[values.length];
        System.arraycopy(values, 0, alarmStr, 0, alarmStr.length);

        SccpEnhancedAlarmInfo alarmInfo = null;
        if (!thePropertyManager.propertyExists("device.deregistration.alarm.info" +
            ".1")) {
            alarmInfo = new SccpEnhancedAlarmInfo();
            thePropertyManager.addProperty(alarmInfo,
                "device.deregistration.alarm.info.1", true);
        } else {
            // The cast throws ClassCastException if the stored property has another type.
            alarmInfo = (SccpEnhancedAlarmInfo) thePropertyManager.getProperty(
                "device.deregistration.alarm.info.1");
        }
        
        alarmInfo.setValue(alarmStr);
        alarmInfo.commit();

        return true;
    }
}
