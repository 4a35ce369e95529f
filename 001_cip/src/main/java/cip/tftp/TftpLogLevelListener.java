package cip.tftp;

import cip.logger.LogLevel;
import cip.logger.LogLevelListener;

final class TftpLogLevelListener implements LogLevelListener
{
    @Override
    public void logLevelChanged(LogLevel level)
    {
        // Replaces the level read by TftpLog.isLoggable, so it applies from the next check.
        TftpLog.logLevel = level;
    }
}
