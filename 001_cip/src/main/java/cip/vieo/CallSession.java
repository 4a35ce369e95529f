/*
 * Mirrors one call's state and connection into LineCommands while the overview is enabled.
 * VieoLine builds a session when a call is created and calls attach so the controller delivers
 * events through a queued endpoint. onAppEvent then turns each event into setCallState and
 * setCallConnection calls. detach ends the listening, and requestConnect and requestDisconnect let
 * the overview drive the controller.
 */
package cip.vieo;

import cip.callagent.CallInfo;
import cip.callagent.CallAgentState;
import cip.callagent.CallAgentView;
import cip.callagent.CallAgent;
import cip.callagent.CallListener;
import cip.callagent.CallListenerProxy;
import cip.callagent.CallListenerSink;
import cip.callagent.CallState;
import cip.app.AppEvent;
import cip.system.QueueManager;
import cip.system.SinkEndpoint;

final class CallSession implements CallListener {
  private StringBuffer buffer = new StringBuffer(24);
  private QueueManager manager;

  private SinkEndpoint proxy;
  private CallAgent controller;
  private LineCommands commands;
  private OverviewProxy overviewProxy;
  protected CallInfo call;
  /**
   * Last state sent to LineCommands; because it starts at IDLE, a first event that maps to IDLE
   * sends nothing.
   */
  private CallState state = CallState.IDLE;

  private CallAgentView connection;

  CallSession(CallInfo call, 
              CallAgent controller,
              QueueManager manager,
              LineCommands commands,
              OverviewProxy overviewProxy) {

    this.controller = controller;
    this.manager = manager;
    this.commands = commands;
    this.overviewProxy = overviewProxy;
    this.call = call;

  }


  protected void setCall(CallInfo call){
    this.call=call;
  }

  /**
   * Sends only real changes: from IDLE, an event mapping to IDLE does nothing, while one mapping
   * to any other state sends setCallState once and stores it.
   */
  private void setState(CallState state){
    if (this.state.equals(state) == false){
      commands.setCallState(call, state);
      this.state = state;
    }
  }

  /**
   * The send is skipped only when a connection is already stored, the stored state is IDLE and the
   * same connection arrives again; every other case forwards and stores.
   */
  private void setConnection(CallAgentView connection){
    if (this.connection == null ||
        (this.state.equals(CallState.IDLE) == false ||
         this.connection.equals(connection) == false)){
      commands.setCallConnection(call, connection);
      this.connection = connection;
    }
  }

  public void onAppEvent(CallInfo call, AppEvent event) {
    if (overviewProxy.enabled){
      setState(CallState.fromState (event.getState()));
      // Must follow setState so the IDLE test in setConnection sees this event's state; the cast
      // throws ClassCastException for an event that is not a CallAgentView.
      setConnection((CallAgentView)event);
    }
  }



  protected void requestConnect(){
    controller.requestState(CallAgentState.CONNECT, 0);
  }

  protected void requestDisconnect(){
    controller.requestState(CallAgentState.DISCONNECT, 0);
  }

  // of no interest
  public void onActiveChanged(CallInfo call, boolean b) {}
  public void onNameChanged(CallInfo call, String s) {}
  public void onEventsChanged(CallInfo call, AppEvent[] aappevent) {}
  public void onCallStarted(CallInfo call) {}
  public void onCallUpdated(CallInfo call) {}
  public void onCharInput(CallInfo call, char c) {}
  public void onStringInput(CallInfo call, String s) {}
  public void onCallEnded(CallInfo call) {}

  /**
   * Must run before detach, which unregisters and releases this same endpoint; events reach the
   * session through the endpoint built around a CallListenerSink.
   */
  protected void attach() {
    proxy=manager.createEndpoint(new CallListenerSink(this), CallListener.family);
    controller.addListener((CallListenerProxy)proxy);
  }

  protected void detach() {
    controller.removeListener((CallListenerProxy)proxy);
    manager.releaseEndpoint (proxy);
  }

}
