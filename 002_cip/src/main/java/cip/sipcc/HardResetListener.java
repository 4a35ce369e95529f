/*
 * Passes component status changes to the adapter's management handler, but only when a hard reset
 * is requested; any other status change is ignored. The adapter is fixed at construction.
 */
package cip.sipcc;

import cip.logger.LogLevel;
import cip.system.ComponentStatus;
import cip.system.QueueKey;

class HardResetListener implements QueueKey {
    final SipCcAdapter adapter;

    HardResetListener(SipCcAdapter adapter) {
        this.adapter = adapter;
    }


    // called when the reset status changes
    @Override
    public void statusChanged(ComponentStatus status) {
        if (status.isHardResetRequested()) {
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.tr.debug(getClass().getName(), " ", "resetListener():hard reset req");
            }

            adapter.mgmtHandler.setHardReset();
        }
    }
}
