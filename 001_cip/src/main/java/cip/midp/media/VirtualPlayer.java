/*
 * Implements a Player that produces no media of its own and is used to hold reservations on the
 * volumeup, volumedown and mute modules while started, exposing one AudioVolumeControl. The
 * constructor wires three message-queue proxies: feature values, reservation events and
 * media-manager events. start marks the three reservations wanted and stop withdraws them.
 * Media-manager events drive checkAudioDevice, which drops a prefetched or started player back to
 * realized when the audio device turns busy and announces when it is free again. Lifecycle changes
 * are made under lock, and close releases every reservation and proxy.
 */
package cip.midp.media;

import cip.app.ContextSettings;
import cip.app.ValueListenerDispatcher;
import cip.app.ValueListenerProxy;
import cip.callagent.LineIdentity;
import cip.logger.LogLevel;
import cip.midp.midlet.ErrorLogger;
import cip.midp.midlet.MIDletContext;
import cip.midp.midletsuite.MidletSuiteBinding;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerListener;
import cip.mmgr.IMediaManagerListener$Dispatcher;
import cip.mmgr.IMediaManagerListener$Proxy;
import cip.mmgr.InputFeature;
import cip.system.ConnectionListener;
import cip.system.ConnectionListenerDispatcher;
import cip.system.ConnectionListenerProxy;
import cip.system.Reservation;
import cip.system.SystemManager;
import cip.system.SystemThreadGroup;

import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class VirtualPlayer implements IMediaManagerListener, Player {
    private static final int realized_state = 200;
    private static final int started_state = 400;
    private static final int closed_state = 0;
    private static final int unrealized_state = 100;
    /**
     * Only moves between closed_state, unrealized_state, realized_state, 300 (set by prefetch,
     * required by start) and started_state. Once closed, it never changes again.
     */
    private int state;
    AudioVolumeControl volumeControl;
    private final Control[] controls;
    /**
     * Set when checkAudioDevice drops the player because the device became busy. It is cleared
     * after deviceAvailable is sent, so that event goes out once per preemption.
     */
    private boolean preempted;
    private final ConnectionListenerProxy audioDeviceHandle;
    final ValueListenerProxy audioFeatureHandle;
    private final IMediaManagerListener$Proxy mediaListenerProxy;
    private final IMediaManager mediaManager;
    private final Reservation volumeUpResource;
    private final Reservation volumeDownResource;
    private final Reservation muteResource;
    /**
     * Notified in registration order. Duplicates are kept and each copy is notified, and removal
     * takes out only the first match.
     */
    private final Vector playerListeners;
    /**
     * Guards the lifecycle state and the listener list against concurrent lifecycle calls.
     */
    private final Object lock;
    /**
     * Ties the guard's lifetime to this player, so when both become unreachable the guard's
     * finalize closes the player.
     */
    private final Object finalizerGuard;

    public VirtualPlayer() {
        this.state = unrealized_state;
        this.preempted = false;
        this.playerListeners = new Vector();
        this.lock = new Object();
        this.finalizerGuard = new FinalizerGuard(this);
        this.volumeControl = new AudioVolumeControl(this);
        this.controls = new Control[1];
        this.controls[0] = this.volumeControl;
        // The MIDlet context is taken from the calling thread's group attachment, so the
        // constructor must run on a thread whose group is a SystemThreadGroup or the cast throws
        // ClassCastException.
        MIDletContext context = (MIDletContext) ((SystemThreadGroup) Thread.currentThread().getThreadGroup()).getAttachment();
        context.players.addElement(new java.lang.ref.WeakReference(this));
        VirtualPlayerCallbacks callbacks = new VirtualPlayerCallbacks(this);
        this.audioFeatureHandle = (ValueListenerProxy) context.messageQueue.createEndpoint(new ValueListenerDispatcher(callbacks), ContextSettings.family);
        // The binding is created for its effect on the suite and the message queue, and the object
        // itself is not kept.
        new MidletSuiteBinding(this, context.messageQueue, this.audioFeatureHandle);
        this.audioDeviceHandle = (ConnectionListenerProxy) context.messageQueue.createEndpoint(new ConnectionListenerDispatcher(callbacks), ConnectionListener.family);
        new MidletSuiteBinding(this, context.messageQueue, this.audioDeviceHandle);
        // All three reservations are made here against the device-connection proxy, so their grant
        // and revoke calls reach VirtualPlayerCallbacks. They are only marked wanted once start
        // runs.
        this.volumeUpResource = SystemManager.getModuleByName("volumeup").reserve(this.audioDeviceHandle, 15);
        this.volumeDownResource = SystemManager.getModuleByName("volumedown").reserve(this.audioDeviceHandle, 15);
        this.muteResource = SystemManager.getModuleByName("mute").reserve(this.audioDeviceHandle, 15);
        this.mediaListenerProxy = (IMediaManagerListener$Proxy) context.messageQueue.createEndpoint(new IMediaManagerListener$Dispatcher(this), FAMILY);
        new MidletSuiteBinding(this, context.messageQueue, this.mediaListenerProxy);
        this.mediaManager = (IMediaManager) SystemManager.getModuleForClass(IMediaManager.class).getInterface(IMediaManager.class);

        // A failure to register the media listener is logged rather than thrown, so construction
        // still completes.
        try {
            this.mediaManager.addListener(this.mediaListenerProxy);
        } catch (Exception e) {
            MediaLog.logger.logException(e);
        }

    }

    /**
     * Each listener's exception is logged and the loop moves on, so one failing listener does not
     * stop the others from being notified.
     */
    void sendEvent(String event, Object data) {
        if (MediaLog.isLoggable(LogLevel.INFO)) {
            MediaLog.logger.info(this.getClass().getName(), "?", "VirtualPlayer.sendEvent() event=" + event + " data= " + data + " listenerCount=" + this.playerListeners.size());
        }

        for (int i = 0; i < this.playerListeners.size(); ++i) {
            try {
                ((PlayerListener) this.playerListeners.elementAt(i)).playerUpdate(this, event, data);
            } catch (Throwable e) {
                ErrorLogger.handleException(e);
                MediaLog.logger.logException(e);
            }
        }

    }

    /**
     * Only the unrealized state moves forward, later states stay as they are, and a closed player
     * throws IllegalStateException.
     */
    @Override
    public void realize() {
        synchronized (this.lock) {
            this.checkNotClosed();
            if (this.state == unrealized_state) {
                this.state = realized_state;
            }

        }
    }

    /**
     * Realizes first if needed, then refuses with MediaException while the audio device is
     * reported in use or the query fails. In that case the state stays realized.
     */
    @Override
    public void prefetch() throws MediaException {
        if (MediaLog.isLoggable(LogLevel.INFO)) {
            MediaLog.logger.info(this.getClass().getName(), "?", "VirtualPlayer.prefetch()");
        }

        synchronized (this.lock) {
            this.checkNotClosed();
            if (this.state == unrealized_state) {
                this.realize();
            }

            if (this.state == realized_state) {
                if (this.isAudioInUse()) {
                    if (MediaLog.isLoggable(LogLevel.INFO)) {
                        MediaLog.logger.info(this.getClass().getName(), "?", "VirtualPlayer.prefetch-Audio device is in use.");
                    }

                    throw new MediaException("Audio device is in use.");
                }

                // 300 is the state that start checks for before acquiring the reservations.
                this.state = 300;
            }

        }
    }

    /**
     * One call can walk unrealized, realized, 300 and started in turn. If prefetch throws, the
     * player stays realized and no reservation is marked wanted. A player that is already started
     * is left alone and no event is sent.
     */
    @Override
    public void start() throws MediaException {
        if (MediaLog.isLoggable(LogLevel.INFO)) {
            MediaLog.logger.info(this.getClass().getName(), "?", "VirtualPlayer.start()");
        }

        synchronized (this.lock) {
            this.checkNotClosed();
            if (this.state == unrealized_state) {
                this.realize();
            }

            if (this.state == realized_state) {
                this.prefetch();
            }

            if (this.state == 300) {
                this.muteResource.setWanted(true);
                this.volumeUpResource.setWanted(true);
                this.volumeDownResource.setWanted(true);
                this.state = started_state;
                // The event data carries -1 as the media time, the same value getMediaTime
                // reports.
                this.sendEvent("started", new Long(-1L));
            }

        }
    }

    /**
     * Only a started player stops, going back to 300. The reservations are withdrawn and the audio
     * input feature set inactive before listeners receive stopped.
     */
    @Override
    public void stop() {
        if (MediaLog.isLoggable(LogLevel.INFO)) {
            MediaLog.logger.info(this.getClass().getName(), "?", "VirtualPlayer.stop()");
        }

        synchronized (this.lock) {
            this.checkNotClosed();
            if (this.state == started_state) {
                this.state = 300;
                this.muteResource.setWanted(false);
                this.volumeUpResource.setWanted(false);
                this.volumeDownResource.setWanted(false);
                this.setAudioActive(false);
                this.sendEvent("stopped", new Long(-1L));
            }

        }
    }

    private void checkNotClosed() {
        if (this.state == closed_state) {
            throw new IllegalStateException("Method cannot be invoked on a Player in the CLOSED state");
        }
    }

    /**
     * Stops a started player, then sets realized from any non-closed state, including unrealized.
     */
    @Override
    public void deallocate() {
        if (MediaLog.isLoggable(LogLevel.INFO)) {
            MediaLog.logger.info(this.getClass().getName(), "?", "VirtualPlayer.deallocate()");
        }

        synchronized (this.lock) {
            this.checkNotClosed();
            if (this.state == started_state) {
                try {
                    // keeps the catch clause for MediaException valid
                    if (false) {
                        throw (MediaException) null;
                    }
                    this.stop();
                } catch (MediaException e) {
                    MediaLog.logger.logException(e);
                }
            }

            this.state = realized_state;
        }
    }

    /**
     * Repeat calls do nothing and send no second closed event. All cleanup shares one catch, so
     * the first failing step skips the remaining releases, but the state still becomes closed.
     */
    @Override
    public void close() {
        if (MediaLog.isLoggable(LogLevel.INFO)) {
            MediaLog.logger.info(this.getClass().getName(), "?", "VirtualPlayer.close()");
        }

        synchronized (this.lock) {
            if (this.state != closed_state) {
                this.deallocate();

                try {
                    this.muteResource.release();
                    this.volumeDownResource.release();
                    this.volumeUpResource.release();
                    // The context is read again from the current thread's group, just as the
                    // constructor read it.
                    MIDletContext context = (MIDletContext) ((SystemThreadGroup) Thread.currentThread().getThreadGroup()).getAttachment();
                    if (this.audioFeatureHandle != null) {
                        context.messageQueue.releaseEndpoint(this.audioFeatureHandle);
                    }

                    if (this.audioDeviceHandle != null) {
                        context.messageQueue.releaseEndpoint(this.audioDeviceHandle);
                    }

                    // The listener is removed from the media manager before its proxy is released.
                    if (this.mediaManager != null) {
                        this.mediaManager.removeListener(this.mediaListenerProxy);
                    }

                    if (this.mediaListenerProxy != null) {
                        context.messageQueue.releaseEndpoint(this.mediaListenerProxy);
                    }
                } catch (Exception e) {
                    if (MediaLog.isLoggable(LogLevel.INFO)) {
                        MediaLog.logger.logException(e);
                    }
                }

                // The state is set before the event, so listeners see a closed player and any
                // later addPlayerListener or removePlayerListener call throws.
                this.state = closed_state;
                this.sendEvent("closed", (Object) null);
            }

        }
    }

    @Override
    public long setMediaTime(long now) throws MediaException {
        throw new MediaException("setMediaTime() is not supported");
    }

    @Override
    public long getMediaTime() {
        return -1L;
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public long getDuration() {
        return -1L;
    }

    /**
     * Valid from realized onward. Unrealized or closed throws IllegalStateException, and otherwise
     * the same fixed string is always returned.
     */
    @Override
    public String getContentType() {
        synchronized (this.lock) {
            if (this.state == unrealized_state || this.state == closed_state) {
                throw new IllegalStateException("getContentType() cannot be called on a Player in UNREALIZED or CLOSED state");
            }
        }

        return "X-Cisco/Virtual Player";
    }

    /**
     * Rejected while started or closed. Otherwise 0 and anything below -1 throw
     * IllegalArgumentException, while -1 or 3 pass.
     */
    @Override
    public void setLoopCount(int count) {
        synchronized (this.lock) {
            if (this.state != started_state && this.state != closed_state) {
                if (count == 0 || count < -1) {
                    throw new IllegalArgumentException("Invalid loop count:" + count);
                }
            } else {
                throw new IllegalStateException("loopCount cannot be set while Player is in STARTED or CLOSED state");
            }
        }
    }

    /**
     * Three type names map to the single volume control and any other name gives null. A null name
     * throws NullPointerException from equals.
     */
    @Override
    public Control getControl(String controlType) {
        synchronized (this.lock) {
            if (!controlType.equals("VolumeControl") && !controlType.equals("javax.microedition.media.control.VolumeControl") && !controlType.equals("com.cisco.media.control.AudioControl")) {
                return null;
            }
            return this.volumeControl;
        }
    }

    @Override
    public Control[] getControls() {
        return this.controls;
    }

    @Override
    public void addPlayerListener(PlayerListener pl) {
        synchronized (this.lock) {
            if (MediaLog.isLoggable(LogLevel.INFO)) {
                MediaLog.logger.info(this.getClass().getName(), "?", "VirtualPlayer.addPlayerListener() pl=" + pl);
            }

            this.checkNotClosed();
            // A null listener is ignored silently rather than rejected.
            if (pl != null) {
                this.playerListeners.addElement(pl);
                if (MediaLog.isLoggable(LogLevel.INFO)) {
                    MediaLog.logger.info(this.getClass().getName(), "?", "VirtualPlayer.addPlayerListener() pl added=" + pl);
                }
            }

        }
    }

    @Override
    public void removePlayerListener(PlayerListener pl) {
        synchronized (this.lock) {
            this.checkNotClosed();
            if (pl != null) {
                this.playerListeners.removeElement(pl);
                if (MediaLog.isLoggable(LogLevel.INFO)) {
                    MediaLog.logger.info(this.getClass().getName(), "?", "VirtualPlayer.addPlayerListener() pl added=" + pl);
                }
            }

        }
    }

    /**
     * Called from FinalizerGuard.finalize. close runs first, so listeners still receive closed
     * before the list is cleared.
     */
    void dispose() {
        if (MediaLog.isLoggable(LogLevel.INFO)) {
            MediaLog.logger.info(this.getClass().getName(), "?", "VirtualPlayer.dispose()");
        }

        this.close();
        this.playerListeners.removeAllElements();
    }

    /**
     * Every media-manager callback ignores its arguments and just re-checks the audio device.
     */
    @Override
    public void onEhookStateChanged(int event, int source, int value) {
        this.checkAudioDevice();
    }

    @Override
    public void onEmptyLineEvent(int event, int code) {
        this.checkAudioDevice();
    }

    @Override
    public void onEmptyPhoneEvent(int event, int source, int value) {
        this.checkAudioDevice();
    }

    @Override
    public void stopEhookRing() {
        this.checkAudioDevice();
    }

    @Override
    public void onCallStarted(LineIdentity line, int callId, int streamId, String localHost, String remoteHost, short localPort, short remotePort, int codec, int frameSize, int payload, int direction, int options) {
        this.checkAudioDevice();
    }

    @Override
    public void onCallEnded(LineIdentity line, int callId) {
        this.checkAudioDevice();
    }

    /**
     * Sleeps 100 ms first, swallowing any interruption, and then decides. A busy device drops a
     * started or 300-state player to realized, withdraws the reservations, deactivates input and
     * sends deviceUnavailable. A later check that finds a preempted, non-closed player with a free
     * device sends deviceAvailable once.
     */
    private void checkAudioDevice() {
        if (MediaLog.isLoggable(LogLevel.INFO)) {
            MediaLog.logger.info(this.getClass().getName(), "?", "VirtualPlayer.checkAudioDeviceState() inUse=" + this.isAudioInUse() + " state=" + this.state + " preempted=" + this.preempted);
        }

        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
        }

        synchronized (this.lock) {
        if (this.state == started_state || this.state == 300) {
            if (this.isAudioInUse()) {
                this.state = realized_state;
                this.preempted = true;
                this.muteResource.setWanted(false);
                this.volumeUpResource.setWanted(false);
                this.volumeDownResource.setWanted(false);
                this.setAudioActive(false);
                this.sendEvent("deviceUnavailable", "audioDevice");
            }
        } else if (this.state != closed_state && this.preempted && !this.isAudioInUse()) {
            this.sendEvent("deviceAvailable", "audioDevice");
            this.preempted = false;
        }
        }

    }

    /**
     * Any exception from the query counts as in use, so a failing media manager makes prefetch
     * refuse and checkAudioDevice preempt.
     */
    private boolean isAudioInUse() {
        boolean inUse;
        try {
            inUse = this.mediaManager.isAudioDeviceInUse();
        } catch (Exception e) {
            inUse = true;
        }

        return inUse;
    }

    final void updateMicState() {
        this.setAudioActive(this.volumeControl.isMicMuted());
    }

    /**
     * Maps the flag to the input feature's active or inactive value. Failures are logged only at
     * ERROR level and otherwise ignored.
     */
    private void setAudioActive(boolean active) {
        try {
            this.mediaManager.getInputFeature().setState(active ? InputFeature.STATE_ACTIVE.getValue() : InputFeature.STATE_INACTIVE.getValue());
        } catch (Exception e) {
            if (MediaLog.isLoggable(LogLevel.ERROR)) {
                MediaLog.logger.logException(e);
            }
        }

    }
}
