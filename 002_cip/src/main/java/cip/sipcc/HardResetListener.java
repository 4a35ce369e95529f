package cip.sipcc;

import cip.logger.LogLevel;
import cip.sys.ResetStatus;
import cip.sys.StatusListener;

/**
 * Acts only on hard reset requests; every other status change is ignored.
 */
class HardResetListener implements StatusListener {
    final SipCcAdapter adapter;

    HardResetListener(SipCcAdapter adapter) {
        this.adapter = adapter;
    }


    // called when the reset status changes
    @Override
    public void statusChanged(ResetStatus status) {
        if (status.isHardResetRequested()) {
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.tr.debug(getClass().getName(), " ", "resetListener():hard reset req");
            }

            adapter.mgmtHandler.setHardReset();
        }
    }
}
