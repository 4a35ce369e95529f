/*
 * Listener that copies each level reported as enabled into LogHost's shared logLevel.
 */
package cip.ui.view;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

final class LogLevelListener implements TraceListener {
    @Override
    public void onLevelEnabled(LogLevel level) { LogHost.logLevel = level; }
}
