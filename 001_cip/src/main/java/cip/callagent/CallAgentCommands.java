/*
 * Commands a line mirror gives the call agent: subscribe to its overview events, and relay an
 * event (a feature name) to a line as if its key was used.
 */
package cip.callagent;

import cip.system.SystemListener;

public interface CallAgentCommands extends SystemListener
{
    void subscribe(OverviewListenerProxy listener);

    void unsubscribe(OverviewListenerProxy listener);

    void relayEvent(int line, String event);
}
