/*
 * Hears the reset requests of the network module for the security module: a factory reset erases
 * the trust list and the device authentication secret.
 */
package cip.sec;

import cip.system.ComponentStatus;
import cip.system.QueueKey;

final class StatusListenerKey implements QueueKey {
    final Security security;

    StatusListenerKey(Security security) {
        this.security = security;
    }

    public void statusChanged(ComponentStatus status) {
        if (status.isFactoryResetRequested()) {
            security.eraseCTL();
            security.setAuthSecret("");
        }
    }
}
