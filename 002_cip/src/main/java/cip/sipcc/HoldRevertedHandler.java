/*
 * Moves a call to HOLD_REVERTED, reports it to the listener and records it in ObservedCallList's
 * ringing-in or reverting list, then selects the HOLD feature key set. The key set choice repeats
 * HoldHandler's: the call attribute and the line's MNC state decide which labels are built, or -1
 * is passed when none are.
 */
package cip.sipcc;

import cip.callagent.CallHandle;
import cip.callagent.CallPrivacy;
import cip.callagent.CallState;
import cip.logger.LogLevel;

/**
 * HOLD REVERTED state handler
 * 
 */
class HoldRevertedHandler implements StateProcessor {
    @Override
    public int process(final Object thePassedObj) {
        final ObservedCall theData = (ObservedCall) thePassedObj;
        final CallHandle theCallHandle = theData.getHandle();
        final int theTextIndex = -1;
        final int[] theLabels = { 0, 0 };
        final int theMncTextIndex = 0;
        final CallState theState = CallState.HOLD_REVERTED;
        final int theCallAttr = theData.getCallAttr();

        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.trace("StateHandler", " ", "HoldRevertedHandler: setting callstate() with state=" + theState + " callattr=" + theCallAttr);
        }
        // Unlike HoldHandler, the state is always pushed here, with no check of whether the call
        // is already held, and the call is listed before its keys are picked.
        StateHandler.ccListener.setCallState(theCallHandle, theState, theData.getPrivacySetting(), CallPrivacy.DEFAULT);
        ObservedCallList.addToRinginOrRevertingCallsList(theData);

        // Attribute 3 always shows label 10 and adds label 2 only while below the MNC.
        if (3 == theCallAttr) {
            if (JPlatUi.getMncReached(theData.getLineId())) {
                theLabels[0] = 10;
                final int theTextIndex2 = StateHandler.featureHandler.buildFeatureKeysetState(1, "HOLD", 
                                                                                              theLabels, 1);
                StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "HOLD", theTextIndex2);
            }
            else {
                theLabels[0] = 10;
                theLabels[1] = 2;
                final int theTextIndex2 = StateHandler.featureHandler.buildFeatureKeysetState(1, "HOLD", 
                                                                                              theLabels, 2);
                StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "HOLD", theTextIndex2);
            }
        }
        else {
            // For attributes other than 3, reaching the MNC builds label 2 alone with first
            // argument 2; otherwise no state is built and -1 is passed.
            if (JPlatUi.getMncReached(theData.getLineId())) {
                theLabels[0] = 2;
                final int theTextIndex2 = StateHandler.featureHandler.buildFeatureKeysetState(2, "HOLD", 
                                                                                              theLabels, 1);
                StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "HOLD", theTextIndex2);
            }
            else {
                StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "HOLD", -1);
            }
        }
        return 0;
    }

}
