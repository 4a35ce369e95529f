package cip.logger;

import cip.system.SystemListener;

/**
 * Told the level of its trace entry when the entry is registered and whenever the level changes.
 */
public interface TraceListener extends SystemListener
{
    /**
     * @param level the level now set for the trace entry
     */
    public void onLevelEnabled(LogLevel level);
}
