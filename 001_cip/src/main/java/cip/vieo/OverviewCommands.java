/*
 * Commands the overview accepts to switch itself on and off, forward an event to a line and act on
 * a line's call. A shared family tags their messages.
 */
package cip.vieo;

import cip.callagent.LineIdentity;
import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface OverviewCommands extends SystemListener {

  public abstract void enable();
  public abstract void disable();
  public abstract void relayEvent(int lineNo, String event);
  public abstract void connectCall(LineIdentity li);
  public abstract void disconnectCall(LineIdentity li);

  /**
   * Shared by OverviewCommandProxy and OverviewCommandSink to tag and recognise messages.
   */
  public static final MessageFamily family = new OverviewCommandFamily();
}
