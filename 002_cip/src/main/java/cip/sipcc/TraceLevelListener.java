/*
 * Copies each level the trace manager enables into TraceDefaults.level, which checkLevel reads.
 */
package cip.sipcc;

import cip.logger.TraceListener;
import cip.logger.LogLevel;

final class TraceLevelListener implements TraceListener {

    @Override
    public void onLevelEnabled(LogLevel newLevel) {
        TraceDefaults.level = newLevel;
    }


}
