/*
 * Moves an observed call into the RING_OUT state. It clears the dialing flag and reports the new
 * state, with the call's privacy setting, to the shared call-control listener. It then picks the
 * soft-key set from the call attribute: transfers get CONNECTEDXFER when semi-attended transfer is
 * enabled, conferences get CONNECTEDCONF unless the conference flavor is local, and every other
 * call gets RINGOUT.
 */
package cip.sipcc;

import cip.callagent.CallHandle;
import cip.callagent.CallPrivacy;
import cip.callagent.CallState;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;

class RingOutStateProcessor implements StateProcessor {
	RingOutStateProcessor() {
		super();
	}

	@Override
	public int process(Object in) {
		ObservedCall call = (ObservedCall) in;
		call.setDialing(false);
		CallHandle callobj = call.getHandle();
		CallState state = CallState.RING_OUT;
		if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
			TraceDefaults.tr.debug("StateHandler", " ",
									   "RinOutHandler: " + "changing callstate() to state=" +
									   state);
		}
		StateHandler.ccListener.setCallState(callobj, state,
											 call.getPrivacySetting(),
											 CallPrivacy.DEFAULT);
		// Only 1 (transfer) and 2 (conference) are singled out; any other value, 0 included, falls
		// through to the plain RINGOUT set.
		int callAttr = call.getCallAttr();
		if (callAttr == 1) { // transfer
			BooleanProperty semiattended_transfer =
				(BooleanProperty) StateHandler.propertyManager
					.getProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer");
			// The property is read again on every ring-out, so a changed setting applies to the
			// next call.
			if (semiattended_transfer.getValue()) {
				StateHandler.featureHandler
					.selectFeatureKeySet(callobj,
										 "CONNECTEDXFER",
										 -1);
			}else{
				StateHandler.featureHandler
				.selectFeatureKeySet(callobj,
									 "RINGOUT",
									 -1);
			}
		} else if (callAttr == 2) { // conference
			if (StateHandler.featureHandler.cnfFlavorIsLocalConf()) {
				StateHandler.featureHandler
					.selectFeatureKeySet(callobj,
										 "RINGOUT",
										 -1);
			} else {
				StateHandler.featureHandler
					.selectFeatureKeySet(callobj,
										 "CONNECTEDCONF",
										 -1);
			}
		} else {
			StateHandler.featureHandler.selectFeatureKeySet(callobj,
					"RINGOUT",
					-1);
		}
		// The result is always 0, whatever branch was taken.
		return 0;
	}
}
