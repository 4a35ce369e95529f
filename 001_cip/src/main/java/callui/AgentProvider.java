/*
 * Supplies a CallAgent to callers through its single getter.
 */
package callui;

import cip.callagent.AgentHandle;

public interface AgentProvider {
    public abstract AgentHandle getAgent();
}
