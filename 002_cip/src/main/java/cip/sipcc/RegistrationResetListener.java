/*
 * Turns component status changes into reset and registration steps, testing the cases in a fixed
 * order so only the first match acts. A pending soft or dual-stack reset tells the
 * NetworkRefresher it is ready, finishes the reset and then informs the management handler. A
 * stopped status stores a reset cause. A paused status reports readiness only when some reset was
 * requested. Any other status lets the handler register.
 */
package cip.sipcc;

import cip.logger.LogLevel;
import cip.props.IntegerProperty;
import cip.system.NetworkRefresher;
import cip.system.ComponentStatus;
import cip.system.QueueKey;
import cip.system.SystemManager;

class RegistrationResetListener implements QueueKey {
    final SipCcAdapter adapter;

    RegistrationResetListener(SipCcAdapter adapter) {
        this.adapter = adapter;
    }


    // called when the reset status changes
    @Override
    public void statusChanged(ComponentStatus status) {
        // Tested first, so a pending reset wins even if the status is also stopped or paused.
        if (status.isSoftResetPending() || status.isDualStackResetPending()) {
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.tr.debug(getClass().getName(), " ", "resetListener():soft reset is pending case");
            }

            NetworkRefresher resetService = (NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class);

            // Readiness is signalled before finishReset, and the management handler is told only
            // after both calls return.
            resetService.onResetReady();
            resetService.finishReset();

            adapter.mgmtHandler.onReadyForSoftReset();
        } else if (status.isStopped()) {
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.tr.debug(getClass().getName(), " ", "resetListener():registration stopped case");
            }

            IntegerProperty lastResetCause = (IntegerProperty) IntegerProperty.getProperty("device.status.lastresetcause2");
            // reset cause: registration stopped
            lastResetCause.setValue(519);
            lastResetCause.commit();
        } else if (status.isPaused()) {
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.tr.debug(getClass().getName(), " ", "resetLisener():registraton is paused case");
            }
            // A requested reset (remote reset, restart, configuration change) waits for the call
            // control: it is ready, so the request becomes pending.
            if (status.isAnyResetRequested()) {
                ((NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class)).onResetReady();
            }
        } else if (!status.isPaused()) {
            // Reached whenever none of the cases above match.
            adapter.mgmtHandler.onReadyToRegister();
        }
    }         // end statusChanged
}
