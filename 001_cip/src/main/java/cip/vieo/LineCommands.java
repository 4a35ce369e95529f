/*
 * Commands a line module accepts: subscribing overview endpoints and receiving call state and
 * connection updates, with a shared message family for queued delivery.
 */
package cip.vieo;

import cip.callagent.CallAgentView;
import cip.callagent.CallState;
import cip.callagent.LineIdentity;
import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface LineCommands extends SystemListener {
  public abstract void subscribe(OverviewCommandProxy i);
  public abstract void unsubscribe(OverviewCommandProxy i);
  public abstract void setCallState(LineIdentity li, CallState state);
  public abstract void setCallConnection(LineIdentity li, CallAgentView connection);

  /**
   * Shared family instance used by both LineCommandProxy and LineCommandSink to tag and check
   * messages.
   */
  public static final MessageFamily family = new LineCommandFamily();
}
