/*
 * Periodically re-requests installation of every MIDlet service in the module's errorMidlets set,
 * with exponential back-off and random jitter between rounds. The thread waits on RetryState until
 * its end time. It then sends installService for each failed entry through the MidletSuiteListener
 * found via SystemManager, and schedules the next round whatever happened. resetInterval restarts
 * the schedule at one minute; provokeShutDown sets running and interrupts to stop the loop.
 */
package cip.midp.midletsuite;

import cip.cfg.XmlServiceObject;
import cip.logger.LogLevel;
import cip.system.SystemManager;
import cip.system.SystemThread;

import java.util.Iterator;

/**
 * This class will start retrying the midlet installation
 */
final class RetryInstallerThread extends SystemThread {

	/**
	 * Set to true only by provokeShutDown; the loop runs while it is false.
	 */
	private volatile boolean running = false;

	private final RetryState retryState = new RetryState(this);

	private final long initialDelay = 60000;

	private final long maxDelay = initialDelay * 128; // 128 min

	/**
	 * Waits are split into slices of at most this length, and end is re-read after each slice, so
	 * a change made by resetInterval is noticed within five minutes.
	 */
	private final long pollInterval = 5 * 60000; // 5mins

	final InstallerModule module;

	public RetryInstallerThread(InstallerModule module) {
		super(module, "RetryInstallerThread");
		this.module = module;
		this.resetInterval();
	}

	@Override
	protected void provokeShutDown() {
		if (LogHolder.isLoggable(LogLevel.DEBUG))
			LogHolder.loggerImpl.debug(this.getClass().getName(), "?", "provokeShutDown");
		running = true;
		interrupt();
	}

	@Override
	public void execute() {

		while (!running) {
			try {
				long now;
				long timeremaining = 0;

				// lock and wait till the time to execute has been reached
				synchronized (retryState) {
					now = System.currentTimeMillis();
					while (now < retryState.end) {
						try {
							timeremaining = retryState.end - now;
							if (pollInterval > timeremaining)
								retryState.wait(timeremaining);
							else
								retryState.wait(pollInterval);
						}
						catch (InterruptedException ie) {
							interrupted();
							if (LogHolder.isLoggable(LogLevel.DEBUG))
								LogHolder.loggerImpl.debug(this.getClass().getName(), "?", "Retry installer interrupted");

							// Other interrupts are ignored, and the wait resumes.
							if (running)
								return;
						}
						now = System.currentTimeMillis();
					}
				}

				if (LogHolder.isLoggable(LogLevel.DEBUG))
					LogHolder.loggerImpl.debug(this.getClass().getName(), "?", "Retry installing MIDLet services that failed to install..." + (retryState.delay / 60000)
							+ " minute interval");

				// retry to install all erroneous midlets here
				if (null != module.errorMidlets) {
					if (module.errorMidlets.isEmpty()) {
						if (LogHolder.isLoggable(LogLevel.DEBUG))
							LogHolder.loggerImpl.debug(this.getClass().getName(), "?", "Found [ZERO] MIDlet services that failed to install");

						// continue still runs the finally block, so an empty set also advances the
						// back-off.
						continue;
					} else {
						// syncrhonized block for creating an iterator
						synchronized (module.errorMidlets) {
							Iterator iter = module.errorMidlets.iterator();
							while (iter.hasNext()) {
								XmlServiceObject midlet = (XmlServiceObject) iter.next();
								if (LogHolder.isLoggable(LogLevel.DEBUG))
									LogHolder.loggerImpl.debug(this.getClass().getName(), "?", "Retry Installing MIDlet [" + midlet.getName() + "," + midlet.getUrl() + ","
											+ midlet.getVendor() + "," + midlet.getVersion() + "]");

								((MidletSuiteListener) SystemManager.getModuleForClass(MidletSuiteListener.class).getInterface(MidletSuiteListener.class)).installService(midlet);
							}
						}
					}
				}

			}
			catch (Throwable th) {
				if (LogHolder.isLoggable(LogLevel.DEBUG))
					LogHolder.loggerImpl.debug(this.getClass().getName(), "?", th.getMessage());
			}
			finally {
				// Runs after every round, including after an exception, so the delay keeps
				// growing.
				scheduleNextRetry();
				interrupted();
			}

		}

	}

	public void resetInterval() {

		if (LogHolder.isLoggable(LogLevel.DEBUG))
			LogHolder.loggerImpl.debug(this.getClass().getName(), "?", "Resetting Retry Interval to 1 minute");

		synchronized (retryState) {
			retryState.start = System.currentTimeMillis();
			retryState.delay = initialDelay;
			retryState.end = retryState.start + retryState.delay;
		}

	}

	// execution time will be based on the next execution time
	// interval
	private void scheduleNextRetry() {
		synchronized (retryState) {
			retryState.start = System.currentTimeMillis();

			// compute for back-off
			long backoff = computeBackoff(retryState.delay);
			// With a delay of 60000 the wait is about 2 minutes (1 to 3 with jitter), and the
			// delay becomes 120000; once the delay reaches maxDelay it stops doubling, and each
			// wait centres on 128 minutes.
			retryState.end = retryState.start + backoff;

			// double the delay until it reaches the maximum
			if (retryState.delay < maxDelay)
				retryState.delay *= 2;
		}
	}

	// do exponential back-off with jitter
	private long computeBackoff(long delay) {

		// base delay in minutes
		double basedelay = 0;
		// The base is twice the current delay in minutes, capped at 128; a delay of 4 minutes
		// gives a base of 8.
		if (delay < maxDelay)
			basedelay = ((delay / 60000d) * 2);
		else
			basedelay = (128d);

		// we'll compute for the random window to jitter(backoff)
		double randomwindow = 0;
		// The jitter is up to half the base, added or subtracted with equal chance, so a base of 8
		// gives a wait between 4 and 12 minutes.
		randomwindow = (basedelay / 2d) * (Math.random());
		randomwindow = (Math.random() > .5d) ? randomwindow : -randomwindow;
		randomwindow = basedelay + randomwindow;

		// translate back to milliseconds
		long finaltime = Math.round(randomwindow * 60000);

		if (LogHolder.isLoggable(LogLevel.DEBUG)) {
			final java.text.NumberFormat fmt = java.text.NumberFormat.getInstance();
			fmt.setMaximumFractionDigits(2);
			fmt.setMinimumFractionDigits(2);
			LogHolder.loggerImpl.debug(
					this.getClass().getName(),
					"?",
					"Next Retry Interval [" + basedelay + "] min, will retry in " + Math.round(randomwindow) + " [" + fmt.format(randomwindow).toString()
							+ "] min (random backoff)");
		}

		return finaltime;
	}
}
