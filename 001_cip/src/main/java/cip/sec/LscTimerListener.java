/*
 * Polling timer listener that follows the LSC state of one CertificateProperty. Each tick first
 * refreshes that state. State 2 reports and stops. State 1 finishes CAPF, reports and may refresh
 * the network. State 0 finishes CAPF, reports and refreshes only on a pending request. Any other
 * state leaves the timer running, and every tick ends by marking the property changed.
 */
package cip.sec;

import cip.logger.LogLevel;
import cip.setg.StatusProperty;
import cip.system.NetworkRefresher;
import cip.system.SystemManager;
import cip.system.Timer2;
import cip.system.TimerListener;

/**
 * Timer listener that checks the LSC state of a CertificateProperty and reports the outcome of a CAPF
 * operation (CAPF_END_NO_ACTION, CAPF_END_CERT_UPDATE or another final state).
 */
class LscTimerListener implements TimerListener {

    /**
     * Shared with the property itself; state and pendingAction are read as fields, and
     * pendingAction is reset through CertificateProperty.setPendingAction.
     */
    final CertificateProperty property;

    LscTimerListener(CertificateProperty property) {
        this.property = property;
    }

    /**
     * Timer entry point.
     *
     * @param timer The timer object.
     * @see TimerListener#timerFired
     */
    public void timerFired(Timer2 timer) {
        // Update the state value before any processing occurs.
        property.refreshState();
        // There is no default case, so other states only reach the final change mark while the
        // timer keeps firing.
        switch (property.state) {
            // Report the status, stop the timer and clear the pending state.
            case 2: {
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).
                        addTimestampedValue("LSC: " + property.getStatusText());
                // Logged at CRIT level, as for state 0; a certificate update in state 1 logs at
                // INFO.
                if (SecurityLog.isLoggable(LogLevel.CRIT))
                    SecurityLog.logger.crit(this.getClass().getName(), "?", "LSC: " + property.getStatusText());
                // Unlike states 0 and 1, this state does not notify the CAPF property.
                timer.cancel();
                property.clearPending();
                break;
            }

            // CAPF updated the certificate.  Refresh when a refresh is pending or the security mode is not the
            // default one.
            case 1: {
                if (SecurityLog.isLoggable(LogLevel.DEBUG))
                    SecurityLog.logger.debug(this.getClass().getName(), "?", "--- CAPF_END_CERT_UPDATE ---");
                // Notify the CAPF property that it is no longer running.
                ((CapfProperty)SystemManager.getPropertyManager().getProperty("device.settings.capf")).finish();
                // Stop the timer and clear the pending state.
                timer.cancel();
                property.clearPending();
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).
                        addTimestampedValue("LSC: " + property.getStatusText());
                if (SecurityLog.isLoggable(LogLevel.INFO))
                    SecurityLog.logger.info(this.getClass().getName(), "?", "LSC: " + property.getStatusText());

                NetworkRefresher refresher = (NetworkRefresher)SystemManager.getModuleForClass(NetworkRefresher.class).
                        getInterface(NetworkRefresher.class);
                // Pending actions 4, 3 and 1 force a refresh; any other value refreshes only when
                // the security mode is not 1.
                if(property.pendingAction == 4
                    || property.pendingAction == 3
                    || property.pendingAction == 1){
                    // Refresh requested - Do the refresh.
                    refresher.softResetRequest2();
                } else{
                    // Otherwise refresh only if the security mode is not the default one.
                        SecurityModeProperty securityMode = (SecurityModeProperty) SystemManager.getPropertyManager()
                               .getProperty("device.settings.security.securityMode2");
                            // SecurityModeProperty stores 1 for both mode 0 and mode 1, so either
                            // of those skips the refresh.
                            if (securityMode.getMode() != 1){
                                refresher.softResetRequest2();
                            }
                }
                // The pending action is reset here whichever branch ran.
                CertificateProperty.setPendingAction(property, 0);
                break;
            }
            // CAPF ended with no action.
            case 0: {
             // CAPF ended,  stop the timer, clear the pending state and run any pending refresh.
                if (SecurityLog.isLoggable(LogLevel.DEBUG))
                    SecurityLog.logger.debug(this.getClass().getName(), "?", "--- CAPF_END_NO_ACTION ---");
                CapfProperty capf = (CapfProperty)SystemManager.getPropertyManager().getProperty("device.settings.capf");
                // Notify the CAPF property that it is no longer running.
                capf.finish();
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).
                        addTimestampedValue("LSC: " + property.getStatusText());
                if (SecurityLog.isLoggable(LogLevel.CRIT))
                    SecurityLog.logger.crit(this.getClass().getName(), "?", "LSC: " + property.getStatusText());
                // Cancel the timer and clear the pending state.
                timer.cancel();
                // Only pending actions 4 and 3 trigger a refresh here, and only then is the
                // pending action reset; other values, including 1, survive this tick.
                property.clearPending();
                // If a refresh is pending, request it.
                if (property.pendingAction == 4 ||
                        property.pendingAction == 3) {
                    // Reset any pending action
                    CertificateProperty.setPendingAction(property, 0);
                    // Notify the network refresher engine of a refresh request.
                    ((NetworkRefresher)SystemManager.getModuleForClass(NetworkRefresher.class).
                        getInterface(NetworkRefresher.class)).softResetRequest2();
                }
                break;
            }

        }

        // Force the changed indication in case of state change so that the property listeners fire.
        property.setPropertyChanged();
    }

    /**
     * Called when the timer is cancelled.
     *
     * @param timer The timer object.
     * @see TimerListener#timerCanceled
     */
    public void timerCanceled(Timer2 timer) {
        // Nothing to do here.
    }
}
