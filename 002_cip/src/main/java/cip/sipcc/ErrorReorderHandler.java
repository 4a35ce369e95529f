/*
 * Picks the RINGOUT feature key set for a call in the reorder state. It builds a one-label key
 * state whose label and first build argument depend on whether the call attribute is 4.
 */
package cip.sipcc;

import cip.callagent.CallHandle;
import cip.logger.LogLevel;

/**
 * StateHandler for REORDER state
 * 
 */
class ErrorReorderHandler implements StateProcessor {
    @Override
    public int process(final Object thePassedObj) {
        final int[] theLabels = new int[4];
        final ObservedCall theData = (ObservedCall) thePassedObj;
        final CallHandle theCallHandle = theData.getHandle();

        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.trace("StateHandler", " ", "ErrorReorderHandler:called..");
        }

        final int theCallAttr = theData.getCallAttr();

        // Attribute 4 builds with first argument 1 and label 9, and every other attribute uses
        // argument 2 and label 20; the returned index then selects the key set.
        if (theCallAttr == 4) {
            int theTextIndex = -1;

            theLabels[0] = 9;
            theTextIndex = StateHandler.featureHandler.buildFeatureKeysetState(1, "RINGOUT", theLabels, 1);
            StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "RINGOUT", theTextIndex);
        }
        else {
            theLabels[0] = 20;
            final int theTextIndex = StateHandler.featureHandler.buildFeatureKeysetState(2, "RINGOUT", theLabels, 1);
            StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "RINGOUT", theTextIndex);
        }
        return 0;
    }
}
