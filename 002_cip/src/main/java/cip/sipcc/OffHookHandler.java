/*
 * Handles a call going off hook. It tags the handle with the dialer's external app settings and
 * reports OFFHOOK to the listener. For calls whose type is not NONE, it then picks a feature key
 * set, shows a phrase and tells SipDialer the new state. The key set is OFFHOOK or OFFHOOKCONSULT,
 * chosen by call attribute, and the labels passed are the call's disabled features, with label 5
 * put first on lines other than 1. Thread.yield calls between the steps give other threads a
 * chance to run between updates.
 */
package cip.sipcc;

import cip.callagent.CallHandle;
import cip.callagent.CallPrivacy;
import cip.callagent.CallState;
import cip.callagent.CallType;
import cip.localization.Phrases;
import cip.logger.LogLevel;

/**
 * StateHandler for OFFHOOK state
 * 
 */
class OffHookHandler implements StateProcessor {
    @Override
    public int process(final Object thePassedObj) {
        int theTextIndex = -1;
        final int[] theLabels = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        int theLblCnt = 1;
        final ObservedCall theData = (ObservedCall) thePassedObj;
        final CallHandle theCallHandle = theData.getHandle();

        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.trace("StateHandler", " ", "lineId=" + theData.getLineId() + "callId=" + theData.getCallId());
        }
                        
        // set the call handle's external app info
        theCallHandle.setExternalAppInfo(SipDialer.getInstance().getExternalAppId2(), SipDialer.getInstance().getUseExternalAppUi());
        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.trace("StateHandler", " ", "OffHookHandler--" + "(theCallhandle:" + theCallHandle + ",theCallhandleValue:"
                + theCallHandle.getValue() + ",externalAppId:" + theCallHandle.getExternalAppId() + ",useExternalAppUI:" + theCallHandle.isUseExternalAppUi()
                + ")\n");
        }

        final CallState theState = CallState.OFFHOOK;

        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.trace("StateHandler", " ", "OffHookHandler w yield" + ":change callstate() to state=" + theState);
        }
        StateHandler.ccListener.setCallState(theCallHandle, theState, theData.getPrivacySetting(), CallPrivacy.DEFAULT);
        // A call of type NONE stops right after the state change, with no key set, message or
        // dialer notice.
        if (theData.getCallType().equals(CallType.NONE)) {
            return 0;
        }
        Thread.yield();

        final int theCallAttr = theData.getCallAttr();
        final int theDisFeatLen = theData.getDisFeatLen();

        if (theCallAttr == 0) {
            // Lines other than 1 copy the disabled features after label 5, so two disabled
            // features give labels [5, f0, f1] and a count of 3; the 16-slot array fits at most 15
            // features.
            if (theData.getLineId() != 1) {
                theLabels[0] = 5;
                if (theDisFeatLen != 0) {
                    final int[] thetempLabels = theData.getDisabledFeatures();

                    for (int i = 0; i < theDisFeatLen; i++) {
                        theLabels[i + 1] = thetempLabels[i];
                        theLblCnt = theDisFeatLen + 1;
                    }
                }

                theTextIndex = StateHandler.featureHandler.buildFeatureKeysetState(2, "OFFHOOK", theLabels, theLblCnt);
            } else {
                if (theDisFeatLen != 0) {
                    final int[] thetempLabels = theData.getDisabledFeatures();

                    theTextIndex = StateHandler.featureHandler.buildFeatureKeysetState(2, "OFFHOOK", thetempLabels,
                                                                                      theDisFeatLen);
                }
            }
            StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "OFFHOOK", theTextIndex);
        } else if (theCallAttr == 4) {
            final int theMncTextIndex = -1;

            theLabels[0] = 9;
            final int theTextIndex2 = StateHandler.featureHandler.buildFeatureKeysetState(1, "OFFHOOK", theLabels, 1);
            StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "OFFHOOK", theTextIndex2);
        } else {
            // Any other attribute uses OFFHOOKCONSULT, built from the disabled features when there
            // are some and -1 otherwise.
            int theTextIndex2 = -1;

            if (theDisFeatLen != 0) {
                final int[] thetempLabels = theData.getDisabledFeatures();

                theTextIndex2 = StateHandler.featureHandler.buildFeatureKeysetState(2, "OFFHOOKCONSULT", thetempLabels,
                                                                                    theDisFeatLen);
            }
            StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "OFFHOOKCONSULT", theTextIndex2);
        }

        Thread.yield();
        StateHandler.ccListener.displayMessage(theCallHandle, Phrases.getPhrase(0x84));

        Thread.yield();
        // Tell Sipdialer about new state
        final SipDialer theDialer = SipDialer.getInstance();

        // SipDialer learns of OFFHOOK only after the key set and message are in place, whereas
        // OnHookHandler notifies it before its listener update.
        theDialer.onCallState(theState, theCallHandle);

        return 0;
    }
}
