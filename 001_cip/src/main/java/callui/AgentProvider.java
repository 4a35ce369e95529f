/*
 * Supplies a CallAgent to callers through its single getter.
 */
package callui;

import cip.callagent.CallAgent;

public interface AgentProvider {
    public abstract CallAgent getAgent();
}
