/*
 * A closed set of four named values, each holding its own name through StringValue2;
 * CallAgentService.fireOverview passes one with every call it adds, removes or updates.
 */
package cip.callagent;

import cip.pool.StringValue2;

/**
 * Kinds of change the call agent reports to its overview listeners.
 */
public final class CallAgentEventType extends StringValue2
{
    public static final CallAgentEventType CALL_ADDED = new CallAgentEventType("CALL_ADDED");
    public static final CallAgentEventType CALL_REMOVED = new CallAgentEventType("CALL_REMOVED");
    public static final CallAgentEventType CALL_UPDATED = new CallAgentEventType("CALL_UPDATED");
    public static final CallAgentEventType LINE_UPDATED = new CallAgentEventType("LINE_UPDATED");

    /**
     * Private, so these four constants are the only instances there can be.
     */
    private CallAgentEventType(String value)
    {
        super(value);
    }
}
