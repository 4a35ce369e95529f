/*
 * Listens for component status changes and, when a factory reset is requested, removes every
 * property under device.localization; other statuses are ignored.
 */
package cip.localization;

import cip.logger.LogLevel;
import cip.props.PropertyException;
import cip.system.ComponentStatus;
import cip.system.QueueKey;
import cip.system.SystemManager;

class LocalizationStatusListener implements QueueKey {
    final LocalizationManager manager;

    LocalizationStatusListener(LocalizationManager manager) {
        this.manager = manager;
    }

    @Override
    public void statusChanged(ComponentStatus status) {
        if (status.isFactoryResetRequested()) {
            try {
                SystemManager.getPropertyManager().removeProperties(
                    "device.localization.*");
            }
            catch (PropertyException e) {
                // A failed removal is only logged at ERROR level and not rethrown, so the status
                // callback returns normally.
                if (LocalizationLog.isLevelEnabled(LogLevel.ERROR))
                    LocalizationLog.debugInterface.error(this.getClass().getName(),
                                                     "?", e.toString());
            }
        }
    }
}
