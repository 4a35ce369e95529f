/*
 * Updates a call that has become connected. It clears the dialing flag, reports CONNECTED with the
 * call's privacy, clears the status text and picks a soft-key set by call attribute. Attributes 1,
 * 2 and 4 get fixed key sets, and 3 builds a state from events 3 and 9. Any other value gets the
 * CONNECTED set, with a state chosen from the rollover setting and the call's chaperone,
 * conference and recording-event conditions.
 */
package cip.sipcc;

import cip.callagent.CallHandle;
import cip.callagent.CallPrivacy;
import cip.callagent.CallState;
import cip.logger.LogLevel;
import cip.props.IntegerProperty;
import cip.system.SystemManager;

class ConnectedStateProcessor implements StateProcessor {
    ConnectedStateProcessor() {
    }

    @Override
    public int process(Object obj) {
        ObservedCall callData = (ObservedCall) obj;
        callData.setDialing(false);
        CallHandle callHandle = callData.getHandle();
        CallState callState = CallState.CONNECTED;
        int callattr = callData.getCallAttr();
        int data = -1;
        // Scratch array for buildFeatureKeysetState; the last argument tells how many leading
        // entries are used.
        int[] dataArray = new int[]{0, 0};
        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.debug("StateHandler", " ", "ConnectedHandler: changing callstate() to state=" + callState + " callattr=" + callattr);
        }

        StateHandler.ccListener.callStateChanged(callHandle, callState, callData.getPrivacySetting(), CallPrivacy.DEFAULT);
        StateHandler.ccListener.showCallStatus(callHandle, "");
        if (callattr == 1) {
            StateHandler.featureHandler.selectFeatureKeySet(callHandle, "CONNECTEDXFER", -1);
        } else if (callattr == 2) {
            StateHandler.featureHandler.selectFeatureKeySet(callHandle, "CONNECTEDCONF", -1);
        } else if (callattr == 3) {
            dataArray[0] = 3;
            dataArray[1] = 9;
            data = StateHandler.featureHandler.buildFeatureKeysetState(1, "CONNECTED", dataArray, 2);
            StateHandler.featureHandler.selectFeatureKeySet(callHandle, "CONNECTED", data);
        } else if (callattr == 4) {
            StateHandler.featureHandler.selectFeatureKeySet(callHandle, "CONNECTEDNOFEAT", -1);
        } else {
            // The chaperone-conference flag is set only for a chaperone conference call on which a
            // conference was invoked. Otherwise both it and the invoked flag are cleared, so an
            // earlier invocation does not carry into a later connect.
            if (callData.isChaperone() && callData.isConfInvoked() && callData.isConferenceCall()) {
                callData.setChaperoneConf(true);
            } else {
                callData.setChaperoneConf(false);
                callData.setConfInvoked(false);
            }

            // With rollover 0 and JPlatUi.getMncReached true for the line, events 4 and 13 go into
            // a kind-2 state. This test comes first, so it wins over the chaperone-conference
            // case.
            IntegerProperty mnc = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.rollover");
            if (mnc.getValue() == 0 && JPlatUi.getMncReached(callData.getLineId())) {
                dataArray[0] = 4;
                dataArray[1] = 13;
                data = StateHandler.featureHandler.buildFeatureKeysetState(2, "CONNECTED", dataArray, 2);
                StateHandler.featureHandler.selectFeatureKeySet(callHandle, "CONNECTED", data);
            } else if (callData.isChaperoneConf()) {
                dataArray[0] = 13;
                data = StateHandler.featureHandler.buildFeatureKeysetState(2, "CONNECTED", dataArray, 1);
                StateHandler.featureHandler.selectFeatureKeySet(callHandle, "CONNECTED", data);
            } else if (!callData.isChaperone() && StateHandler.featureHandler.containsSoftKeyEvent("CONNECTED", 74)) {
                dataArray[0] = 74;
                data = StateHandler.featureHandler.buildFeatureKeysetState(2, "CONNECTED", dataArray, 1);
                StateHandler.featureHandler.selectFeatureKeySet(callHandle, "CONNECTED", data);
            } else {
                // No case matched, so data is still -1.
                StateHandler.featureHandler.selectFeatureKeySet(callHandle, "CONNECTED", data);
            }
        }

        return 0;
    }
}
