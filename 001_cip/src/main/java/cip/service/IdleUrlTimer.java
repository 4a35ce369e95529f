/*
 * Shows a configured idle page after the phone has been inactive for a configured number of
 * seconds, and routes other pages through the idle-phone module. The property listeners keep the
 * timeout current and arm the timer once configuration is processed. timerFired checks the real
 * inactivity, then either shows the idle URL or re-arms for the remaining time. A reservation on
 * the idlephone module, made in the constructor and kept wanted, decides whether openUrl shows a
 * page at once or parks it until the reservation is released. dispose undoes the listener, queue
 * and reservation registrations made by the constructor.
 */
package cip.service;

import cip.app.CloseReason;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.system.ConnectionListener;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.Reservation;
import cip.system.Resource2;
import cip.system.SystemManager;
import cip.system.TimerListener;
import cip.system.Timer2;

final class IdleUrlTimer implements IPropertyListener, ConnectionListener, TimerListener {

	/**
	 * URL parked by openUrl while this reservation does not hold the module; the empty string
	 * means none, and a newer call overwrites an older one.
	 */
	private String pendingUrl;
	/**
	 * Milliseconds derived from the idletimer property in seconds, e.g. 30 becomes 30000; zero
	 * disables the idle URL.
	 */
	private int idleTimeoutMs;
	private Services services;
	/**
	 * Created lazily by updateIdleTimer and never set back to null, so a cancelled timer is later
	 * rescheduled rather than replaced.
	 */
	private Timer2 idleTimer;
	private ManagerListener queueListener;
	private Resource2 idlePhone;
	private Reservation idleRequest;
	private QueueHandle queueHandle;

	// set once the idle URL has been requested
	private boolean idleUrlRequested;
	private boolean idleReady;

	IdleUrlTimer(final Services services) {
		this.idleUrlRequested = false;
		this.pendingUrl = "";
		this.idleReady = true;

		this.services = services;
		queueListener = new ManagerListener(this);

		try {
			SystemManager.getPropertyManager().addListener(this, "device.settings.config.idletimer");
			SystemManager.getPropertyManager().addListener(this, "device.settings.configprocessed");
			SystemManager.getPropertyManager().addListener(this, "device.settings.config.idleurl");
			// If a registration or this read throws, the exception is only logged and
			// idleTimeoutMs stays 0, which keeps the idle URL disabled.
			idleTimeoutMs = ((IntegerProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.config.idletimer")).getValue() * 1000;
		} catch (PropertyException e) {
			if (ServiceLog.isLoggable(LogLevel.INFO)) {
				ServiceLog.auxLogger.info(getClass().getName(), "?", "Failed to add listeners: " + e.toString());
			}
		}

		queueHandle = (QueueHandle) services.getQueueManager().createEndpoint(queueListener, TimerListener.family);
		idlePhone = SystemManager.getModuleByName("application.idlephone");
		idleRequest = idlePhone.reserve(this, 31);
		// isIdlePhoneActive tests whether this reservation is the module's current one.
		idleRequest.setWanted(true);
	}

	// call before discarding class...
	final void dispose() {
		try {
			SystemManager.getPropertyManager().removeListener(this, "device.settings.config.idletimer");
			SystemManager.getPropertyManager().removeListener(this, "device.settings.configprocessed");
			SystemManager.getPropertyManager().removeListener(this, "device.settings.config.idleurl");
		} catch (PropertyException e) {
			if (ServiceLog.isLoggable(LogLevel.INFO)) {
				ServiceLog.auxLogger.info(getClass().getName(), "?", "Failed to remove listeners: " + e.toString());
			}
		}
		if (idleTimer != null) {
			idleTimer.cancel();
		}
		// The reservation and the queue registration made last in the constructor are undone after
		// the listeners and the timer.
		idleRequest.release();
		services.getQueueManager().releaseEndpoint(queueHandle);
	}

	// PropertyListener ========================================================

	@Override
	public void propertyChanged(Property p) {
		// Only the three names registered in the constructor reach here, and each takes its own
		// branch.
		if (p.getName().equals("device.settings.configprocessed")) {
			updateIdleTimer();
		}

		else if (p.getName().equals("device.settings.config.idleurl")) {
			// a blank idle URL closes the application once the idle URL was requested
			if (new PropertyBackedUri("device.settings.config.idleurl").isBlank() && idleUrlRequested) {
				// The timer is cancelled so it cannot fire during the close; before the idle page
				// was requested, a blank URL only makes isIdleUrlEnabled false at the next update.
				if (idleTimer != null) {
					idleTimer.cancel();
				}
				services.requestToClose(CloseReason.featureInactive);
			}
		}

		else {
			// Only the idletimer property reaches this branch, so the cast holds; the value is
			// converted to milliseconds and the timer re-armed.
			idleTimeoutMs = ((IntegerProperty)p).getValue() * 1000;
			updateIdleTimer();
		}
	}

	@Override
	public void propertyRemoved(Property p) {
	}

	@Override
	public void propertyAdded(Property p) {
	}

	// TimerListener ===========================================================

	@Override
	public void timerFired(Timer2 t) {
		// A busy application counts as activity whatever its last-activity time.
		if (!SystemManager.getApplicationManager().isBusy()) {
			long elapsed = System.currentTimeMillis() - SystemManager.getApplicationManager().getLastActivityTime();
			// The timer was armed for a full timeout from an earlier point, so activity since then
			// can leave elapsed short of it.
			if (elapsed >= idleTimeoutMs) {
				// flag that idle URL was requested
				idleUrlRequested = true;
				idleReady = true;
				// the idle URL is read from its property on demand
				services.showFirstPage(new PropertyBackedUri("device.settings.config.idleurl"));
			} else {
				long newInterval = idleTimeoutMs - elapsed;
				// The remaining wait is clamped to at least one second: a 60000 ms timeout with
				// 59500 ms elapsed gives 500, re-armed as 1000.
				newInterval = newInterval < 1000 ? 1000 : newInterval;
				idleTimer.reschedule(newInterval);
				return;
			}
		} else if (!idleUrlRequested) {
			// While busy, the timer restarts for a full timeout; once the idle page was requested,
			// nothing re-arms it until resetIdle clears the flag.
			updateIdleTimer();
		}
	}

	@Override
	public void timerCanceled(Timer2 t) {
	}

	// ConnectionListener ======================================================
	@Override
	public void cancelled(Reservation r, Resource2 resource) {
	}

	@Override
	public void released(Reservation r, Resource2 resource) {
	}

	@Override
	public void reserved(Reservation r, Resource2 resource) {
		if (!pendingUrl.equals("")) {
			services.showSecondPage(new HttpUrl(pendingUrl));
			pendingUrl = "";
		} else {
			updateIdleTimer();
		}
	}

	@Override
	public void activeChanged(Reservation r, Resource2 resource, boolean preemptive) {
		// When the module is requested (the call screen back on its idle view), the idle timer
		// starts over for a full idle period and this reservation re-queues by cancelling and
		// wanting again, instead of keeping the module.
		updateIdleTimer();
		r.cancel(); // cancel and request again
		r.setWanted(true);
	}

	// privates ================================================================

	private synchronized void updateIdleTimer() {
		// Reached from property, timer and reservation callbacks; synchronization serializes the
		// create-or-reschedule decision.
		boolean configProcessed = ((BooleanProperty) SystemManager.getPropertyManager().getProperty(
			"device.settings.configprocessed")).getValue();

		// Nothing changes unless system state is 3, configuration is processed and the idle page
		// has not been requested yet.
		if (SystemManager.getSystemState() == 3 && configProcessed && !idleUrlRequested) {
			if (isIdleUrlEnabled() && idleTimer == null) {
				idleTimer = new Timer2(queueHandle, idleTimeoutMs, 1, "IdleUrl");
			} else if (isIdleUrlEnabled()) {
				// An existing timer, even one cancelled earlier, restarts for the full timeout.
				idleTimer.reschedule(idleTimeoutMs);
			} else if (idleTimer != null) {
				idleTimer.cancel();
			}
		}
	}

	void openUrl(String url) {
		if (isIdlePhoneActive()) {
			services.showSecondPage(new HttpUrl(url));
		} else {
			pendingUrl = url;
		}
	}

	boolean isIdlePhoneActive() {
		// True only while the module's current reservation is the one made in the constructor.
		return idleRequest.equals(idlePhone.getCurrent());
	}
	
	void resetIdle() {
		// Clearing the flag lets updateIdleTimer arm the timer again for the next idle period, and
		// a blank idle URL no longer triggers a close.
		idleUrlRequested = false;
		idleReady = true;
		updateIdleTimer();
	}
	
	boolean isIdleReady() {
		return idleReady;
	}
	
	private boolean isIdleUrlEnabled() {		
		// The URL is re-read from its property on every call, so both checks reflect the current
		// configuration.
		return (idleTimeoutMs != 0 
				&& !new PropertyBackedUri("device.settings.config.idleurl").isBlank());
	}
	
}
