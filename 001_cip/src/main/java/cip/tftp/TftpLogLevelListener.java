/*
 * Copies each level passed to onLevelEnabled into the shared TftpLog.logLevel.
 */
package cip.tftp;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

final class TftpLogLevelListener implements TraceListener
{
    @Override
    public void onLevelEnabled(LogLevel level)
    {
        TftpLog.logLevel = level;
    }
}
