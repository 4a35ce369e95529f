/*
 * Reports the REM_IN_USE state for a call and selects its RIU feature key set. Labels 21 and 32
 * are built when the call attribute is 5, and label 2 is added between them whenever the line's
 * MNC is reached. For other attributes below the MNC, no state is built.
 */
package cip.sipcc;

import cip.callagent.CallHandle;
import cip.callagent.CallPrivacy;
import cip.callagent.CallState;
import cip.logger.LogLevel;

/**
 * State Handler for REMOTE IN USE state.
 * 
 */
class RemInUseHandler implements StateProcessor {
    @Override
    public int process(final Object thePassedObj) {
        final ObservedCall theData = (ObservedCall) thePassedObj;
        final CallHandle theCallHandle = theData.getHandle();
        final int theTextIndex = -1;
        // Three slots fit the largest label list built below.
        final int[] theLabels = { 0, 0, 0 };
        final int theCallAttr = theData.getCallAttr();
        final CallState theState = CallState.REM_IN_USE;
        
        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.trace("StateHandler", " ", "RemInUseHandler: setting callstate() with state=" + theState);
        }
        StateHandler.ccListener.setCallState(theCallHandle, theState, theData.getPrivacySetting(), CallPrivacy.DEFAULT);
        

        // Attribute 5 below the MNC gives labels [21, 32] with count 2; at the MNC it gives [21,
        // 2, 32] with count 3.
        if (5 == theCallAttr){
            if (JPlatUi.getMncReached(theData.getLineId())) { 
                theLabels[0] = 21;
                theLabels[1] = 2;
                theLabels[2] = 32;
                final int theTextIndex2 = StateHandler.featureHandler.buildFeatureKeysetState(2, "RIU", theLabels, 3);
                StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "RIU", theTextIndex2);
            }
            else {
            theLabels[0] = 21;
            theLabels[1] = 32;
            final int theTextIndex2 = StateHandler.featureHandler.buildFeatureKeysetState(2, "RIU", theLabels, 2);
            StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "RIU", theTextIndex2);
            }
        }
        else {
            // Other attributes at the MNC build the same three labels as attribute 5; only below
            // the MNC do they differ, passing -1.
            if (JPlatUi.getMncReached(theData.getLineId()))
            {
                theLabels[0] = 21;
                theLabels[1] = 2;
                theLabels[2] = 32;
                final int theTextIndex2 = StateHandler.featureHandler.buildFeatureKeysetState(2, "RIU", theLabels, 3);
                StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "RIU", theTextIndex2);
            }
            else
            {
            	StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "RIU", -1);
            }
            
        }
        return 0;
    }
}
