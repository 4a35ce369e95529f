package cip.sipcc;

import cip.logger.LogLevel;
import cip.props.IntegerProperty;
import cip.sys.ResetService;
import cip.sys.ResetStatus;
import cip.sys.StatusListener;
import cip.sys.SystemManager;

class RegistrationResetListener implements StatusListener {
    final SipCcAdapter adapter;

    RegistrationResetListener(SipCcAdapter adapter) {
        this.adapter = adapter;
    }


    // called when the reset status changes
    @Override
    public void statusChanged(ResetStatus status) {
        // Check order matters: a pending soft reset or restart wins over registration states.
        // Reset preparation and cause update finish before the management handler is told.
        if (status.isSoftResetPending() || status.isRestartPending()) {
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.tr.debug(getClass().getName(), " ", "resetListener():soft reset is pending case");
            }

            ResetService resetService = (ResetService) SystemManager.getProvider(ResetService.class).getInterface(ResetService.class);

            resetService.prepareReset();
            resetService.updateResetCause();

            adapter.mgmtHandler.onReadyForSoftReset();
        } else if (status.isRegistrationStopped()) {
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.tr.debug(getClass().getName(), " ", "resetListener():registration stopped case");
            }

            // The cause is committed so it persists past the reset.
            IntegerProperty lastResetCause = (IntegerProperty) IntegerProperty.getProperty("device.status.lastresetcause2");
            // reset cause: registration stopped
            lastResetCause.setValue(519);
            lastResetCause.commit();
        } else if (status.isRegistrationPaused()) {
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.tr.debug(getClass().getName(), " ", "resetLisener():registraton is paused case");
            }
        } else if (!status.isRegistrationPaused()) {
            adapter.mgmtHandler.onReadyToRegister();
        }
    }         // end statusChanged
}
