/*
 * Hub of the overview side: it receives OverviewCommands through a queued endpoint subscribed to
 * LineCommands, and events from CallAgentCommands. It keeps the VieoLine objects by line number
 * and the CallSession objects by line-identity id. init must run before any command arrives,
 * because relayEvent uses the CallAgentCommands handle set there. enable and disable switch
 * VieoOverview on and off and set the enabled flag that CallSession checks before forwarding.
 */
package cip.vieo;

import cip.callagent.CallAgentCommands;
import cip.callagent.CallAgentEventType;
import cip.callagent.CallState;
import cip.callagent.LineIdentity;
import cip.app.LineState;
import cip.callagent.OverviewListener;
import cip.callagent.OverviewListenerProxy;
import cip.callagent.OverviewListenerSink;
import cip.logger.LogLevel;
import cip.props.IPropertyListener;
import cip.system.QueueManager;
import cip.system.SinkEndpoint;
import cip.system.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

final class OverviewProxy implements OverviewListener, OverviewCommands {

    private final LineCommands commands;
    private SinkEndpoint listenerProxy;
    private SinkEndpoint callAgentProxy;
    private CallAgentCommands callAgentCmd;
    private QueueManager manager;
    private final VieoOverview overview;
    /**
     * Maps Integer line number to VieoLine; Hashtable rejects null keys and values.
     */
    private final Hashtable lines = new Hashtable();
    /**
     * Maps Integer of LineIdentity.getId() to CallSession; VieoLine fills it when a call changes.
     */
    private final Hashtable callSessions = new Hashtable();

    // is thefe a better way to indicate the enabled state
    protected boolean enabled=false;

    private IPropertyListener propertyListener = new OverviewPropertyListener(this);

    public OverviewProxy(
	VieoOverview overview,
	LineCommands commands,
	QueueManager manager) {

	this.overview = overview;
	this.commands = commands;
	this.manager = manager;

	if (VieoLog.isEnabled(LogLevel.DEBUG))
	    VieoLog.eventLogger.trace(getClass().getName(), "?",
		"Vieo Proxy created");
    }

    /**
     * The flag is set only after the overview has subscribed, and cleared in disable before lines
     * are closed, so sessions stop forwarding first.
     */
    public void enable() {
	overview.enable();
	enabled = true;
    }

    public void disable() {

	enabled = false;
	overview.disable();
    }

    public void relayEvent(int lineNo, String event) {
	// Events for line numbers with no registered VieoLine are dropped.
	if (findLine(new Integer(lineNo)) != null) {
	    callAgentCmd.relayEvent(lineNo, event);
	}
    }

    public void onCallAgentEvent(CallAgentEventType eventType,
	LineState lineState, CallState callState, String callSession) {
	if (eventType == CallAgentEventType.CALL_ADDED
	    || eventType == CallAgentEventType.CALL_REMOVED
	    || eventType == CallAgentEventType.CALL_UPDATED) {
	}
    }

    public void connectCall(LineIdentity li){
        // Sessions are found by the identity's id; an id never added through addSession is
        // ignored.
        CallSession session = findSession(li);
        if (session != null)
          session.requestDisconnect();
    }

    public void disconnectCall(LineIdentity li){
        CallSession session = findSession(li);
        if (session != null)
          session.requestConnect();
        else
          return;
    }

    /**
     * Subscribes an OverviewCommands endpoint to LineCommands so commands arrive here, then
     * subscribes an OverviewListener endpoint to CallAgentCommands; both endpoints are released in
     * shutdown.
     */
    protected void init() {
	listenerProxy=manager.createEndpoint(new OverviewCommandSink(this), OverviewCommands.family);
	commands.subscribe((OverviewCommandProxy)listenerProxy);

	callAgentProxy=manager.createEndpoint(new OverviewListenerSink(this), OverviewListener.family);
	callAgentCmd = (CallAgentCommands)SystemManager.getModuleForClass(CallAgentCommands.class).getInterface(CallAgentCommands.class);
	callAgentCmd.subscribe((OverviewListenerProxy)callAgentProxy);
    }

    protected void shutdown() {
      // Clears both maps without shutting down lines or detaching sessions; closeAll does that
      // when the overview is disabled.
      callSessions.clear();
      lines.clear();

      commands.unsubscribe((OverviewCommandProxy)listenerProxy);
      manager.releaseEndpoint(listenerProxy);

      callAgentCmd.unsubscribe((OverviewListenerProxy)callAgentProxy);
      manager.releaseEndpoint(callAgentProxy);
    }

    protected void closeAll() {

	// dispose open line interfaces
	for (Enumeration e = lines.elements(); e.hasMoreElements();){
	    // Each line's shutdown also detaches the sessions that line holds.
	    VieoLine line = (VieoLine)e.nextElement();
	    if (line != null)
		line.shutdown();
	}

        // dispose open call interfaces
	for (Enumeration e = callSessions.elements(); e.hasMoreElements();){
	    CallSession call = (CallSession)e.nextElement();
	    if (call != null)
		call.detach();
        }

	lines.clear();
        callSessions.clear();

    }

    protected void addLine(Integer lineNoWrapper, VieoLine l) {
        // The line starts listening before it becomes findable, so a lookup never returns a line
        // that has not started.
        l.start();
	lines.put(lineNoWrapper, l);
    }

    public void removeLine(Integer lineNoWrapper){
      VieoLine line = findLine(lineNoWrapper);
      // Removing the line from the map before shutdown keeps relayEvent from reaching a line that
      // is shutting down.
      if (line != null){
          lines.remove(lineNoWrapper);
          line.shutdown();
      }
    }

    VieoLine findLine(Integer lineNoWrapper) {
	if (lines.containsKey(lineNoWrapper)) {
	    return (VieoLine)lines.get(lineNoWrapper);
	} else {
	    return null;
	}
    }

    protected void addSession(LineIdentity key, CallSession ci) {
       // A second session with the same id replaces the first.
       callSessions.put(new Integer(key.getId()), ci);
    }

    public void removeSession(LineIdentity key){
      if (findSession(key) != null)
        callSessions.remove(new Integer(key.getId()));
    }


    private CallSession findSession(final LineIdentity li){
      // A fresh Integer works as a key because Integer compares by value: a session added under id
      // 5 is found by a later new Integer(5).
      if (callSessions.containsKey(new Integer(li.getId())))
          return (CallSession)callSessions.get(new Integer(li.getId()));
      else
          return null;
    }


}
