/*
 * Module that runs push tasks on its own PushThread and tracks in-flight PushRequests in a static
 * list that PushThread adds to and PushRequest removes from. addPending starts a 10000 ms timer
 * per request. When it fires, timerFired fills the missing items with timeouts only if the request
 * is still pending. onPreload registers the log context, the PushListener endpoint and the timer
 * queue, and addPending needs that queue to exist first. onUnload undoes these steps and clears
 * the Launcher and XmlRegistry state.
 */
package cip.push;

import cip.logger.LogLevel;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.SystemModule;
import cip.system.Timer2;
import cip.system.TimerListener;

import java.util.Vector;

public class PushService extends SystemModule implements PushListener, TimerListener {

	private PushListener listener; // PushListener
	private final PushThread pushThread = new PushThread();
	// repository of pending pushes
	protected static Vector pendingRequests = new Vector();
	private static QueueHandle timerQueue;

	// TimerListener interface implementation
	public void timerFired(Timer2 timer) {
		PushRequest item = (PushRequest) timer.getUserData();
		// A request that finished before its timer fired has already left the list, so it gets no
		// extra timeout entries and no second callback.
		if (pendingRequests.contains(item)) {
			item.timeoutPending();
		}
	}

	public void timerCanceled(Timer2 timer) {
	}

	/**
	 * True while a push request is waiting for its results.
	 */
	public static boolean isActive() {
		return !pendingRequests.isEmpty();
	}

	protected static void removePending(PushRequest t) {
		pendingRequests.removeElement(t);
		if (PushLog.isEnabled(LogLevel.DEBUG)) {
			PushLog.console.debug("PushService", "?", "Pending Elements: " + pendingRequests.size());
		}
	}

	protected static void addPending(PushRequest t) {
		pendingRequests.addElement(t);
		// Schedules the timeout of this request
		new Timer2(timerQueue, 10000L, 1, t, "PushService.addRequestPending");
		if (PushLog.isEnabled(LogLevel.DEBUG)) {
			PushLog.console.debug("PushService", "?", "Number of pending URI's: " + pendingRequests.size());
		}
	}

	/**
	 * Results reach a request only while it is pending; those for finished or timed-out requests
	 * are dropped. PushRequest doesn't override equals, so the match is by identity.
	 */
	public void addResult(PushRequest pp, String key, int code, String value) {
		for (int i = 0; i < pendingRequests.size(); i++) {
			PushRequest pe = (PushRequest) pendingRequests.elementAt(i);
			if (pe.equals(pp)) {
				pe.addItemResult(key, value, code);
				break;
			}
		}
	}

	public void enqueue(PushTask newGroup) {
		pushThread.enqueue(newGroup);
	}

	protected void onUnload() {
		super.onUnload();
		// Unregister the module
		SystemManager.unregisterModuleClass(PushListener.class);
		pendingRequests.removeAllElements();
		pushThread.shutDown();
		Launcher.reset();
		XmlRegistry.clear();
		// Unregister the logger context
		PushLog.logger.unregister(PushLog.logContext);
	}

	protected boolean onPreload() {
		boolean status = super.onPreload();
		// Super class returned success
		if (status) {
			// Register the logger context
			PushLog.logger.register(PushLog.logContext, PushLog.levelListener);
			// Cache a copy of the inputQueue listener interface
			listener = (PushListener) getQueueManager().createEndpoint(new PushServiceSink(this), PushListener.family);
			// Register the module's services
			SystemManager.registerModuleClass(PushListener.class, this);
			// timerQueue is static, so the module preloaded last supplies the queue for every
			// request's timer.
			timerQueue = (QueueHandle) getQueueManager().createEndpoint(new ManagerListener(this), TimerListener.family);
		}
		return status;
	}

	/**
	 * A caller asking for PushListener gets the queued endpoint rather than this object, so its
	 * calls arrive as messages through PushServiceSink.
	 */
	public SystemListener getInterface(Class listenerClass) {
		SystemListener service = null;
		if (listenerClass.equals(PushListener.class)) {
			service = listener;
		} else {
			// Pass this up to parents
			service = super.getInterface(listenerClass);
		}
		return service;
	}

}
