/*
 * Returns a call to the ONHOOK state. It notifies SipDialer and the listener, then selects the
 * HOME key set for both a new home handle built with value 0 and the call's own handle. Whether
 * media is available, read from SipCcAdapter when an instance exists, decides the index passed.
 */
package cip.sipcc;

import cip.callagent.CallHandle;
import cip.callagent.CallPrivacy;
import cip.callagent.CallState;
import cip.callagent.HomeCallHandle;
import cip.logger.LogLevel;

/**
 * State Handler for ON HOOK state
 * 
 */
class OnHookHandler implements StateProcessor {
    @Override
    public int process(final Object thePassedObj) {
        final HomeCallHandle theHomeHandle = new HomeCallHandle(0);
        final ObservedCall theData = (ObservedCall) thePassedObj;
        final CallHandle theCallHandle = theData.getHandle();
        final SipCcAdapter theAdapter = SipCcAdapter.getInstance();
        final CallState theState = CallState.ONHOOK;
        boolean theMediaAvailable = true;

        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.trace("StateHandler", " ", "OnHookHandler:  changing callstate() to state =  " + theState);
        }
        // Tell the SipDialer about the state change
        SipDialer.getInstance().onCallState(theState, theData.getHandle());
        StateHandler.ccListener.setCallState(theData.getHandle(), theState, theData.getPrivacySetting(), CallPrivacy.DEFAULT);

        // With no adapter instance, media counts as available, so the default index -1 is used.
        if (null != theAdapter) {
            theMediaAvailable = theAdapter.getMediaAvail();
        }
        // Without media, both handles get HOME with index 0, and this trace runs even when DEBUG
        // tracing is off.
        if (false == theMediaAvailable) {
            TraceDefaults.tr.trace("StateHandler", " ", 
                                       "OnHookHandler: Disabling the call softkeys callstate=" + theState + " Home: " + theHomeHandle + " CurrCall:"
                                       + theCallHandle);
            StateHandler.featureHandler.selectFeatureKeySet(theHomeHandle, "HOME", 0);
            StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "HOME", 0);
        
        }
        else {
            StateHandler.featureHandler.selectFeatureKeySet(theHomeHandle, "HOME", -1);
            StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "HOME", -1);
        }
        return 0;
    }
}
