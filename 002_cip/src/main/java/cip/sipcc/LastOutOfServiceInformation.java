package cip.sipcc;

import cip.logger.AlarmSource;
import cip.system.SystemManager;

/**
 * Informational alarm that reports the last out of service information.
 */
public class LastOutOfServiceInformation implements AlarmSource {
	static LastOutOfServiceInformation firstAlarm = null;
	static LastOutOfServiceInformation lastAlarm = null;
	String alarmText = null;

	@Override
	public String getAlarmSeverity() {
		return "INFORMATIONAL_ALARM";
	}

	public String getAlarmName() {
		return "LastOutOfServiceInformation";
	}

	@Override
	public String getAlarmText() {
		return alarmText;
	}

	private void prepareAlarmText() {
		// The property must exist and be a SipEnhancedAlarmInfo, or the cast fails. alarmSent()
		// samples the alarm's values, then the reason is stored, so the text read holds both.
		SipEnhancedAlarmInfo p = (SipEnhancedAlarmInfo) SystemManager.getPropertyManager().getProperty("device.deregistration.alarm.info.0");
		p.alarmSent();
		p.setAlarmUnregReason(JPlatUi.getUnregReason());
		alarmText = p.getAlarmText();
	}

	/**
	 * The first call returns a new alarm. Later calls only update the last alarm
	 * and return null.
	 */
	public static LastOutOfServiceInformation getFirstAlarm() {
		// The first call after a reset builds and returns a new alarm. Later calls refresh
		// lastAlarm in place and return null, so callers raise only one alarm per cycle.
		if (firstAlarm == null) {
			firstAlarm = new LastOutOfServiceInformation();
			firstAlarm.prepareAlarmText();
			return firstAlarm;
		} else {
			if (lastAlarm == null) {
				lastAlarm = new LastOutOfServiceInformation();
			}
			lastAlarm.prepareAlarmText();
			return null;
		}
	}
	
	/**
	 * Returns the latest alarm, if any, and resets both the first and the last alarm.
	 */
	public static LastOutOfServiceInformation getLastAlarm() {
		// Returns null if no second alarm was prepared since the last reset. Clearing firstAlarm
		// makes the next getFirstAlarm() start a new cycle.
		LastOutOfServiceInformation returned = lastAlarm;
		lastAlarm = null;
		firstAlarm = null;
		
		return returned;
	}
}
