/*
 * Applies the RINGOUT soft-key set to a busy call. With call attribute 4, it builds a keyset state
 * from one entry, event 9, and passes that state on. For any other attribute it passes -1. It
 * always returns 0.
 */
package cip.sipcc;

import cip.callagent.CallHandle;
import cip.logger.LogLevel;

class BusyStateProcessor implements StateProcessor {
    BusyStateProcessor() {
    }

    @Override
    public int process(Object obj) {
        ObservedCall callData = (ObservedCall) obj;
        int data = -1;
        int[] dataArray = new int[]{0, 0, 0, 0, 0, 0, 0};
        CallHandle callHandle = callData.getHandle();
        int callattr = callData.getCallAttr();
        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.debug("StateHandler", " ", "BusyHandler: called..");
        }

        if (callattr == 4) {
            dataArray[0] = 9;
            data = StateHandler.featureHandler.buildFeatureKeysetState(1, "RINGOUT", dataArray, 1);
            StateHandler.featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", data);
        } else {
            StateHandler.featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", data);
        }

        return 0;
    }
}
