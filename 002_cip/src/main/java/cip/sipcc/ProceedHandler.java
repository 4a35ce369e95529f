/*
 * Marks an outgoing call as no longer dialing and as proceeded, reports PROCEED to the listener,
 * and picks its key set by call attribute. Attribute 1 reads the semi-attended transfer property,
 * attribute 2 asks whether the conference flavor is local, and every other value gets RINGOUT.
 */
package cip.sipcc;

import cip.callagent.CallHandle;
import cip.callagent.CallPrivacy;
import cip.callagent.CallState;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;

/**
 * RINGOUT AND PROCEED STATE handler.
 * 
 */
class ProceedHandler implements StateProcessor {
    @Override
    public int process(final Object thePassedObj) {
        final ObservedCall theData = (ObservedCall) thePassedObj;

        // Both flags are set before the state is reported to the listener.
        theData.setDialing(false);

        final CallHandle theCallHandle = theData.getHandle();

        theData.setProceeded(true);

        final CallState theState = CallState.PROCEED;

        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.trace("StateHandler", " ", "ProceedHandler: changing callstate() to state=" + theState);
        }
        StateHandler.ccListener.setCallState(theCallHandle, theState, theData.getPrivacySetting(), CallPrivacy.DEFAULT);

        final int theCallAttr = theData.getCallAttr();

        if (1 == theCallAttr) {

            // The cast expects a BooleanProperty under this key; a true value selects
            // CONNECTEDXFER, and false keeps RINGOUT.
            final BooleanProperty theSemiAttendedProperty = (BooleanProperty) StateHandler.propertyManager
                .getProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer");

            if (theSemiAttendedProperty.getValue()) {
                StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "CONNECTEDXFER", -1);
            } else {
                StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "RINGOUT", -1);
            }

        } else if (2 == theCallAttr) {

            // A local conference keeps RINGOUT; otherwise CONNECTEDCONF is shown.
            if (StateHandler.featureHandler.cnfFlavorIsLocalConf()) {
                StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "RINGOUT", -1);
            }
            else {
                StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "CONNECTEDCONF", -1);
            }
        } else {
            StateHandler.featureHandler.selectFeatureKeySet(theCallHandle, "RINGOUT", -1);
        }
        return 0;
    }
}
