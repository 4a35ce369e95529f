/*
 * Moves an observed call into the WHISPER state. It clears the dialing flag, reports the state
 * with the call's privacy setting to the shared listener, and always selects the CONNECTEDNOFEAT
 * soft-key set. The result is always 0.
 */
package cip.sipcc;

import cip.callagent.CallHandle;
import cip.callagent.CallPrivacy;
import cip.callagent.CallState;
import cip.logger.LogLevel;

class WhisperStateProcessor implements StateProcessor {
	WhisperStateProcessor() {
		super();
	}

	@Override
	public int process(Object in) {
		ObservedCall call = (ObservedCall) in;
		call.setDialing(false);
		CallHandle callobj = call.getHandle();
		CallState state = CallState.WHISPER;
		if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
			TraceDefaults.tr.debug("StateHandler", " ",
									   "WhisperHandler: " + "changing callstate() to state=" +
									   state);
		}
		StateHandler.ccListener.setCallState(callobj, state,
											 call.getPrivacySetting(),
											 CallPrivacy.DEFAULT);

		StateHandler.featureHandler
			.selectFeatureKeySet(callobj,
								 "CONNECTEDNOFEAT",
								 -1);
		return 0;
	}
}
