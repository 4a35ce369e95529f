/*
 * Links the module to the call agent. It owns the OverviewProxy and a CallAgentListener endpoint;
 * enable subscribes that endpoint, so line additions and removals arrive here and become VieoLine
 * objects held by the proxy. disable closes all lines and sessions and then unsubscribes. The call
 * order is init, then enable and disable as commands arrive, then shutdown.
 */
package cip.vieo;

import cip.app.AppEvent;
import cip.app.ContextSettings;
import cip.callagent.CallAgent;
import cip.callagent.CallAgentListener;
import cip.callagent.CallAgentListenerProxy;
import cip.callagent.CallAgentListenerSink;
import cip.callagent.CallItem;
import cip.callagent.LineAgent;
import cip.callagent.SpeedObject;
import cip.logger.LogLevel;
import cip.system.QueueManager;
import cip.system.SinkEndpoint;

final class VieoOverview implements ContextSettings, CallAgentListener {
    private QueueManager manager;
    private SinkEndpoint eventProxy;
    private final CallAgent callAgent;
    private final LineCommands commands;
    private final OverviewProxy proxy;
    private boolean active = false;

    public VieoOverview(
	CallAgent callAgent,
	QueueManager manager,
	LineCommands commands) {

	this.callAgent = callAgent;
	this.manager = manager;
	this.commands = commands;

	// The proxy gets this object so its enable and disable calls come back to this class's enable
	// and disable.
	proxy = new OverviewProxy(this, commands, this.manager);

	if (VieoLog.isEnabled(LogLevel.DEBUG))
	    VieoLog.eventLogger.trace(getClass().getName(), "?",
		"Vieo Overview created");
    }

    // no big interest
    public void onStarted() {}
    public void onStopped() {}

    public void onLineAdded(int devId, CallItem item, AppEvent event, LineAgent line) {
	// The item's number is both the line id and the key in the proxy's table, so removal by the
	// same number finds it.
	VieoLine vline = new VieoLine(line, this.manager, this.commands,
	    this.proxy, item.getNumber(), item.getName());
	// addLine starts the line before storing it.
	proxy.addLine(new Integer(item.getNumber()), vline);
    }

    public void onLineRemoved(CallItem item) {
    // Unknown numbers are ignored by removeLine.
    proxy.removeLine(new Integer(item.getNumber()));
    }

    public void onLineUpdated(CallItem item) {}

    // of no interest
    public void onSpeedAdded(int i, SpeedObject so) {}
    public void onSpeedRemoved(SpeedObject so) {}
    public void onSpeedUpdated(SpeedObject so) {}
    public void onEventAt(int i, AppEvent event) {}
    public void onEvent(AppEvent event) {}
    public void onEventUpdated(AppEvent event) {}
    public void setValue(AppEvent event, int i) {}
    public void onFlag(boolean flag) {}
    public void onEvents(AppEvent[] events) {}
    public void onText(String text) {}
    public void onTextRange(String text, int i, int j) {}
    public void onTextIndex(String text, int i) {}
    public void onTextRange2(String text, int i, int j, int k) {}
    public void onCount(int i) {}



    public void setActive(boolean flag) {
	this.active = flag;
    }

    protected void init() {
	// Only creates the endpoint; call-agent events start flowing when enable subscribes it.
	eventProxy=manager.createEndpoint(new CallAgentListenerSink(this), CallAgentListener.family);
	proxy.init();
    }

    protected void shutdown() {
	setActive(false);
	// The proxy's endpoints are released before this class releases its own.
	proxy.shutdown();

	manager.releaseEndpoint(eventProxy);

	if (VieoLog.isEnabled(LogLevel.DEBUG))
	    VieoLog.eventLogger.trace(getClass().getName(), "?",
		"Vieo Overview disposed");
    }

    protected void enable() {
	if (VieoLog.isEnabled(LogLevel.DEBUG))
	    VieoLog.eventLogger.trace(getClass().getName(), "?",
		"XXXX callAgentCmdSink.subscribe((ICallAgentListener.Proxy)callAgentEventProxy)");
	// From here the call agent delivers line events through the endpoint created in init.
	callAgent.subscribe((CallAgentListenerProxy)eventProxy);

	if (VieoLog.isEnabled(LogLevel.DEBUG))
	    VieoLog.eventLogger.trace(getClass().getName(), "?",
		"Vieo enabled");

    }

    protected void disable() {
	if (VieoLog.isEnabled(LogLevel.DEBUG))
	    VieoLog.eventLogger.trace(getClass().getName(), "?",
		"XXXX callAgentCmdSink.unsubscribe((ICallAgentListener.Proxy)callAgentEventProxy)");

	// Lines and sessions are closed before unsubscribing, while this object is still subscribed.
	proxy.closeAll();
	callAgent.unsubscribe((CallAgentListenerProxy)eventProxy);

	if (VieoLog.isEnabled(LogLevel.DEBUG))
	    VieoLog.eventLogger.trace(getClass().getName(), "?",
			"Vieo disabled");
    }

}
