package cip.xml;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

/**
 * This class listens to the log level.
 * 
 */
final class LogLevelListener implements TraceListener
{

    /**
     * {@inheritDoc}
     * @see cip.logger.TraceListener#onLevelEnabled(LogLevel)
     */
    @Override
    public void onLevelEnabled(LogLevel level)
    {
        XmlLogging.logLevel = level;
    }
}
