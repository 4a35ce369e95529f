/*
 * Shows a conferenced call as connected. It reports CONNECTED with the call's privacy setting,
 * then selects the CONFD key set with no keyset state (-1), then sets phrase 1057 as the call's
 * status text. It always returns 0.
 */
package cip.sipcc;

import cip.callagent.CallHandle;
import cip.callagent.CallPrivacy;
import cip.callagent.CallState;
import cip.localization.Phrases;
import cip.logger.LogLevel;

class ConferencedStateProcessor implements StateProcessor {
    ConferencedStateProcessor() {
    }

    @Override
    public int process(Object obj) {
        ObservedCall callData = (ObservedCall) obj;
        CallHandle callHandle = callData.getHandle();
        CallState state = CallState.CONNECTED;
        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.debug("StateHandler", " ", "Conferenced: setting callstate() with state=" + state);
        }

        StateHandler.ccListener.callStateChanged(callHandle, state, callData.getPrivacySetting(), CallPrivacy.DEFAULT);
        StateHandler.featureHandler.selectFeatureKeySet(callHandle, "CONFD", -1);
        StateHandler.ccListener.showCallStatus(callHandle, Phrases.getPhrase(1057));
        return 0;
    }
}
