/*
 * Reports RING_IN for an incoming call and selects its RINGIN key set, passing index 0 when
 * SipCcAdapter reports no media and -1 otherwise.
 */
package cip.sipcc;

import cip.callagent.CallHandle;
import cip.callagent.CallPrivacy;
import cip.callagent.CallState;
import cip.logger.LogLevel;

/**
 * State handler for RING IN state
 * 
 */
class RingInHandler implements StateProcessor {
    @Override
    public int process(final Object thePassedObj) {
        final ObservedCall theData = (ObservedCall) thePassedObj;
        final CallHandle theCallHandle = theData.getHandle();
        final SipCcAdapter theAdapter = SipCcAdapter.getInstance();
        boolean theMediaAvailable = true;
        final CallState theState = CallState.RING_IN;

        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.trace("StateHandler", " ", "RingInHandler: changing callstate() to state=" + theState);
        }
        StateHandler.ccListener.setCallState(theCallHandle, theState, theData.getPrivacySetting(), CallPrivacy.DEFAULT);

        // If no adapter instance exists, media is taken as available, matching OnHookHandler's
        // handling.
        if (null != theAdapter) {
            theMediaAvailable = theAdapter.getMediaAvail();
        }
        // Index 0 here mirrors the no-media case in OnHookHandler, whose trace describes it as
        // disabling the call softkeys.
        if (false == theMediaAvailable) {
            StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "RINGIN", 0);
        }
        else {
            StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "RINGIN", -1);
        }
        return 0;
    }
}
