/*
 * Represents one line in the overview. start registers a queued listener on the LineAgent and
 * watches the line's property. Each call created on the line gets a CallSession, attached at once
 * and kept in a table keyed by the call. On a call change the session is handed to OverviewProxy
 * so commands can reach it. shutdown undoes the listener, sessions and property watch.
 */
package cip.vieo;

import cip.app.AppEvent;
import cip.app.ContextSettings;
import cip.callagent.CallInfo;
import cip.callagent.CallAgent;
import cip.callagent.LineAgent;
import cip.callagent.CallList;
import cip.callagent.LineIdentity;
import cip.callagent.LineListener;
import cip.callagent.LineListenerProxy;
import cip.callagent.LineListenerSink;
import cip.callagent.LineProperty;
import cip.logger.LogLevel;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.system.QueueManager;
import cip.system.SinkEndpoint;
import cip.system.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

final class VieoLine implements ContextSettings, LineListener {

  private final LineAgent line;
  private QueueManager manager;
  private SinkEndpoint proxy;
  private LineCommands commands;
  private OverviewProxy overviewProxy;
  /**
   * Keyed by the CallInfo itself, so lookups follow CallInfo's equals and hashCode.
   */
  private final Hashtable callSessions = new Hashtable();

  protected int lineId;
  protected String lineKey;
  private IPropertyListener propertyListener = new LinePropertyListener(this);

  public VieoLine(LineAgent line, QueueManager manager, LineCommands commands, OverviewProxy overviewProxy, int id, String key) {
    lineId = id;
    this.line = line;
    this.manager = manager;
    this.commands = commands;
    this.overviewProxy = overviewProxy;
    lineKey = key;
    System.out.println ("Vieo Line created ");
  }



  // of no interest
  public void setValue(AppEvent event, int callId) {}

  public void onCallCreated(CallInfo cs, CallAgent ctrl) {

    CallSession call = new CallSession(cs, ctrl, manager, commands, overviewProxy);
    // Attaching before storing means every stored session is already receiving events.
    call.attach();
    callSessions.put(cs, call);
  }

  public void onCallDisposed(CallInfo cs) {

    // retrieve call
    CallSession call = findSession(cs);

    // Removing before detach keeps a later lookup from finding a session whose endpoint is
    // released.
    if (call != null) {
      callSessions.remove(cs);
      call.detach();
    } else
      if (VieoLog.isEnabled(LogLevel.DEBUG))
          VieoLog.eventLogger.trace(getClass().getName(), "?", "Vieo Line callDisposed call NOT FOUND!!!");
  }

  private CallSession findSession(final LineIdentity li){
      if (callSessions.containsKey(li))
          return (CallSession) callSessions.get(li);
      else return null;
  }


  /**
   * The call state has changed.
   */
  public void onCallChanged(CallInfo cs){
    // Only sessions created through onCallCreated are found; the session takes the new CallInfo
    // and is registered, or replaced, in the overview under the call's id.
    CallSession ci = findSession(cs);
    if (ci != null){
          ci.setCall(cs);
          overviewProxy.addSession(cs, ci);
    }
  }

  /**
   * Forgets the call's session in the overview.
   */
  public void onCallRemoved(CallInfo call){
     // Only the overview's entry is dropped; the session here stays attached until onCallDisposed.
     overviewProxy.removeSession(call);
  }

  // others don't care
  public void onStatusChanged(boolean istrunk, int devId, long data) {}
  public void onReady() {}
  public void onCounterChanged(int counter, long value) {}
  public void onLineChange(CallList change, boolean initializing) {}
  public void onLineAppEvent(AppEvent event) {}


  protected void start() {
     proxy=manager.createEndpoint(new LineListenerSink(this), LineListener.family);
     line.addListener((LineListenerProxy)proxy);

     // The line's property is looked up by its line number, and propertyChanged is called once by
     // hand so the current value is seen without waiting for a change.
     try {
       Property p = SystemManager.getPropertyManager().getProperty(
                     LineProperty.keyFor(lineId));
       p.addListener(propertyListener);
       propertyListener.propertyChanged(p);

     } catch (PropertyException pe) {
       if (VieoLog.isEnabled(LogLevel.INFO))
         VieoLog.eventLogger.error(getClass().getName(), "?", pe.getMessage());
     }
  }

  protected void shutdown() {

    System.out.println ("Vieo Line Dispose ");

    // detach dispatcher
    line.removeListener((LineListenerProxy)proxy);
    // The endpoint is released only after the line stops using it.
    manager.releaseEndpoint(proxy);

    // detach calls
    for (Enumeration e = callSessions.elements(); e.hasMoreElements();)
      ((CallSession)e.nextElement()).detach();
    // Every session has been detached at this point, so clearing drops no live listener.
    callSessions.clear();

    // A failure to remove the property listener is logged and does not stop shutdown.
    try {
      SystemManager.getPropertyManager().removeListener(propertyListener,
                     LineProperty.keyFor(lineId));
    } catch (PropertyException pe) {
      if (VieoLog.isEnabled(LogLevel.INFO))
        VieoLog.eventLogger.error(getClass().getName(), "?",  pe.getMessage());
    }
  }



}
