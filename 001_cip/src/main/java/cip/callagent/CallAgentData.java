/*
 * Holds the per-call values that CallAgentView keeps as its event data and reads or writes field
 * by field through casts of getData. The constructor gives every field except placeholder a
 * starting value, such as IDLE state and EMPTY parties.
 */
package cip.callagent;

final class CallAgentData {

  CallEndpoints endpoints;
  PrivacyMode privacy;
  CallState state;
  CallRole pendingRole;
  CallRole role;
  boolean flag;
  CallOrigin origin;
  CallParty primaryParty;
  CallParty secondaryParty;
  CallParty tertiaryParty;
  CallTimer timer;
  CallAgentType type;
  boolean outgoing;
  GlobalCallId identity;
  CallAgentPriority priority;
  private Object placeholder;

  CallAgentData (){
    endpoints = CallEndpoints.EMPTY;
    privacy = PrivacyMode.NONE;
    state = CallState.IDLE;
    role = pendingRole = CallRole.NONE;
    flag = false;
    // Each data object gets its own new timer.
    timer = new CallTimer ();
    type = CallAgentType.PRIMARY;
    outgoing = false;
    identity = GlobalCallId.NONE;
    priority = CallAgentPriority.NONE;
    origin = CallOrigin.UNKNOWN;
    primaryParty = secondaryParty = tertiaryParty = CallParty.EMPTY;
    placeholder = null;
  }
}
