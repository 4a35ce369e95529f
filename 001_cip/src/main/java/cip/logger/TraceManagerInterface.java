package cip.logger;

import cip.system.SystemListener;

/**
 * The trace manager: keeps the trace entries and tells their listeners the level set for them.
 */
public interface TraceManagerInterface extends SystemListener
{
    /**
     * Registers a trace entry; the listener is told the entry's level at once and on every change.
     */
    public void register(TraceEntry entry, TraceListener listener);

    /**
     * Removes a trace entry and its listeners.
     */
    public void unregister(TraceEntry entry);
}
