/*
 * Selects the DIALING key set for a call and shows phrase 132 as its status. When the call lists
 * disabled features, the first disFeatLen of them are built into a kind-2 keyset state. When it
 * lists none, -1 is passed.
 */
package cip.sipcc;

import cip.callagent.CallHandle;
import cip.localization.Phrases;

class DialingStateProcessor implements StateProcessor {
    DialingStateProcessor() {
    }

    @Override
    public int process(Object obj) {
        ObservedCall callData = (ObservedCall) obj;
        CallHandle callHandle = callData.getHandle();
        int disFeatLen = callData.getDisFeatLen();
        int data;
        if (disFeatLen != 0) {
            int[] disabledFeatures = callData.getDisabledFeatures();
            data = StateHandler.featureHandler.buildFeatureKeysetState(2, "DIALING", disabledFeatures, disFeatLen);
        } else {
            data = -1;
        }

        StateHandler.featureHandler.selectFeatureKeySet(callHandle, "DIALING", data);
        StateHandler.ccListener.showCallStatus(callHandle, Phrases.getPhrase(132));
        return 0;
    }
}
