/*
 * The CallAgentSink the line mirror builds under this name.
 */
package cip.callagent;

public final class CallAgentListenerSink extends CallAgentSink
{
    public CallAgentListenerSink(CallAgentListener listener)
    {
        super(listener);
    }
}
