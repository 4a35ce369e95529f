/*
 * Moves a call to the HOLD state and chooses its HOLD feature key set from the call attribute and
 * from whether JPlatUi reports the line's MNC as reached. Only a call not already marked held has
 * its state pushed to the listener, and every path ends with exactly one selectFeatureKeySet call.
 */
package cip.sipcc;

import cip.callagent.CallHandle;
import cip.callagent.CallPrivacy;
import cip.callagent.CallState;
import cip.logger.LogLevel;

/**
 * HOLD state handler
 * 
 */
class HoldHandler implements StateProcessor {
    @Override
    public int process(final Object thePassedObj) {
        final int theTextIndex = -1;
        final int[] theLabels = { 0, 0 };
        final ObservedCall theData = (ObservedCall) thePassedObj;
        final CallHandle theCallHandle = theData.getHandle();
        final CallState theState = CallState.HOLD;
        final int theCallAttr = theData.getCallAttr();
        int theMncTextIndex;

        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.trace("StateHandler", " ", "HoldHandler: changing callstate() to state=" + theState + " callattr=" + theCallAttr);
        }
        // Skipping a call that is already held avoids reporting HOLD to the listener a second
        // time, but the key set is still reselected below.
        if (!theData.callHeld()) {
            StateHandler.ccListener.setCallState(theCallHandle, theState, theData.getPrivacySetting(), CallPrivacy.DEFAULT);
        }
            
        // With attribute 3, label 10 is always built with first argument 1, and label 2 is added
        // only while the MNC is not reached, so the label count is 1 or 2.
        if (3 == theCallAttr) {
            if (JPlatUi.getMncReached(theData.getLineId()))  {
                theLabels[0] = 10;
                theMncTextIndex = StateHandler.featureHandler.buildFeatureKeysetState(1, "HOLD", 
                                                                                             theLabels, 1);
                StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "HOLD", theMncTextIndex);
            }
            else {
                theLabels[0] = 10;
                theLabels[1] = 2;
                theMncTextIndex = StateHandler.featureHandler.buildFeatureKeysetState(1, "HOLD", 
                                                                                      theLabels, 2);
                StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "HOLD", theMncTextIndex);
            }
        }
        else {
            if (JPlatUi.getMncReached(theData.getLineId()))    {
                theLabels[0] = 2;
                theMncTextIndex = StateHandler.featureHandler.buildFeatureKeysetState(2, "HOLD", 
                                                                                      theLabels, 1);
                StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "HOLD", theMncTextIndex);
            }
            else {
                // Index -1 selects HOLD with no built key state, the same value the other handlers
                // pass when they build nothing.
                StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "HOLD", -1);
            }
        }
        return 0;
    }
}
