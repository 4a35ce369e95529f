package cip.midp.midlet;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

/**
 * LogLevelListener provides handling for the use case 
 * when log level is changed during the API running and setting
 * is dynamically changed.
 */

final class LogLevelListener implements TraceListener {

    @Override
    public void onLevelEnabled( final LogLevel logLevel ) {
        // Later isLoggable calls in this module use the new level.
        LogHolder.logLevel = logLevel;
    }

}
