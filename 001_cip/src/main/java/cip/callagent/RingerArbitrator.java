/*
 * Arbitrates the shared ringer among lines. startRing queues or updates one request per line, with
 * tone and repeat count taken from the ring setting the line points to, and stopRing removes
 * requests. After every change kickStartRing looks at the queue head and plays it once the ringer
 * resource reservation is granted. register must run before rings are started: it creates the
 * message endpoints, subscribes to both ring property paths and loads them, and shutdown undoes
 * this. The queue and its single shared iterator are used only while synchronized on requestQueue,
 * and ring starts are announced to RingListener subscribers.
 */
package cip.callagent;

import cip.logger.LogLevel;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaRingerRequestListener;
import cip.mmgr.IMediaRingerRequestListener$Dispatcher;
import cip.mmgr.IMediaRingerRequestListener$Proxy;
import cip.mmgr.MediaRingerRequest;
import cip.pool.ObjectCollection;
import cip.pool.ObjectQueue;
import cip.pool.PropertyList;
import cip.props.IPropertyListener;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.setg.RingSetting;
import cip.system.InterfaceProvider;
import cip.system.ListenerRegistry;
import cip.system.ListenerManager;
import cip.system.QueueManager;
import cip.system.Reservation;
import cip.system.Resource2;
import cip.system.ConnectionListenerDispatcher;
import cip.system.ConnectionListener;
import cip.system.ConnectionListenerProxy;
import cip.system.SystemListener;
import cip.system.SystemManager;

final class RingerArbitrator implements ListenerRegistry, RingArbiter
{
    private IPropertyListener propertyListener;
    private PropertyManagerServices propertyManager;
    private RingListProperty ringInfo;
    private LineRingProperty lineRings;

    private IMediaRingerRequestListener ringerRequestListener;

    /**
     * The head entry is the one kickStartRing tries to play; an entry stays queued until it is
     * stopped or its ring has ended.
     */
    ObjectCollection requestQueue;
    /**
     * Shared cursor over requestQueue: each scan calls clear() to restart it, and it is used only
     * under the queue lock.
     */
    private ObjectQueue queueIterator;

    /**
     * Obtained lazily on the first kickStartRing and kept until shutdown releases it.
     */
    Reservation ringerReservation = null;
    private ConnectionListener resourceListener;
    ConnectionListenerDispatcher resourceAdapter;
    ConnectionListenerProxy resourceProxy;
    IMediaRingerRequestListener$Dispatcher ringerDispatcher;
    IMediaRingerRequestListener$Proxy ringerProxy;

    /**
     * Set whenever a request that is ringing gets stopped for an update or a removal.
     */
    boolean updatePending = false;

    private final ListenerManager listeners = new ListenerManager(
            RingListener.class);
    private QueueManager registry;

    /**
     * A continuous request started in place of a ringing non-continuous head; while it rings, a
     * head that is not ringing waits.
     */
    RingerRequestEntry activeRequest;
    RingerAgent callAgent;

    /**
     * Builds the queue and the listener objects only; endpoints and property subscriptions wait
     * for register.
     */
    RingerArbitrator()
    {
        this.requestQueue = new PropertyList();
        this.queueIterator = this.requestQueue.iterator();
        this.propertyManager = SystemManager.getPropertyManager();
        this.propertyListener = new RingerPropertyListener(this);
        this.ringerRequestListener = new RingerRequestListener(this);
        this.resourceListener = new RingerResourceListener(this);
    }

    /**
     * Endpoints are created before the properties load, because every request built later carries
     * ringerProxy and the reservation uses resourceProxy.
     */
    public void register(QueueManager registry)
    {
        this.registry = registry;
        this.ringerDispatcher = new IMediaRingerRequestListener$Dispatcher(
                this.ringerRequestListener);
        this.ringerProxy = (IMediaRingerRequestListener$Proxy) registry
                .createEndpoint(this.ringerDispatcher,
                        IMediaRingerRequestListener.FAMILY);
        this.resourceAdapter = new ConnectionListenerDispatcher(this.resourceListener);
        this.resourceProxy = (ConnectionListenerProxy) registry.createEndpoint(
                this.resourceAdapter, ConnectionListener.family);
        try
        {
            SystemManager.getPropertyManager().addListener(
                    this.propertyListener, "device.settings.rings.lines");
            SystemManager.getPropertyManager().addListener(
                    this.propertyListener, "device.settings.rings.info");
        }
        catch (PropertyException e)
        {
            // A failed subscription is only logged; the properties are still loaded below.
            if (CallAgentLog.isLogEnabled(LogLevel.ERROR))
                CallAgentLog.messageLogger.error(this.toString(), "?", e.getMessage());
        }
        this.callAgent = CallAgent.getInstance().getRingerAgent();
        // Loaded last, so ringInfo and lineRings are ready before any startRing needs them.
        this.loadProperties();
    }

    public void shutdown()
    {
        // Stops all rings and empties the queue before the reservation and endpoints go away, so
        // no queued request outlives them.
        this.stopRing(0);
        if (this.ringerReservation != null)
            this.ringerReservation.release();

        this.registry.releaseEndpoint(this.ringerProxy);
        this.registry.releaseEndpoint(this.resourceProxy);
        try
        {
            SystemManager.getPropertyManager().removeListener(
                    this.propertyListener, "device.settings.rings.lines");
            SystemManager.getPropertyManager().removeListener(
                    this.propertyListener, "device.settings.rings.info");
        }
        catch (PropertyException e)
        {
            if (CallAgentLog.isLogEnabled(LogLevel.WARN))
                CallAgentLog.messageLogger.warn(this.toString(), "?", e.getMessage());
        }
    }

    @Override
    public int startRing(int line, int mode, int priority)
    {
        int status;

        // A -1 status (no ring setting for the line) leaves the queue untouched, but kickStartRing
        // still runs and may start another queued line.
        status = this.addUpdateRequest(line, mode, priority, false);
        this.kickStartRing();
        return status;
    }

    @Override
    public int stopRing(int line)
    {
        RingerRequestEntry callRingReq = null;
        int status = 0;

        if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
            CallAgentLog.messageLogger.debug("RingerArbitrator", "stopRing",
                    "enter,line=" + line);

        // For a single line the status comes from stopRemoveRequest, so -1 means the line had
        // nothing queued.
        if (line != 0)
        {
            status = this.stopRemoveRequest(line);
        }
        else
        {
            // close all of the calls in the ring queue.
            try
            {
                // Stops whatever request the media manager is playing now, even one not in this
                // queue; any failure here is logged at debug level and ignored.
                InterfaceProvider provider = SystemManager
                        .getModuleForClass(IMediaManager.class);
                if (provider != null)
                {
                    IMediaManager imgr = (IMediaManager) provider
                            .getInterface(IMediaManager.class);
                    if (imgr != null)
                    {
                        // Stop pending/currently executing request
                        MediaRingerRequest currentRingerRequest = (MediaRingerRequest) imgr
                                .getCurrentRequest();
                        if (currentRingerRequest != null)
                        {
                            if (CallAgentLog.isLogEnabled(LogLevel.WARN))
                                CallAgentLog.messageLogger.warn(this.toString(),
                                        "stopRing", "Current ringer "
                                                + currentRingerRequest);
                            currentRingerRequest.stop();
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
                    CallAgentLog.messageLogger.debug(this.toString(), "stopRing",
                            "Caught exception " + ex);
            }
            if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
                CallAgentLog.messageLogger.debug("RingerArbitrator", "stopRing",
                        "before enter synchronized");
            synchronized (this.requestQueue)
            {
                if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
                    CallAgentLog.messageLogger.debug("RingerArbitrator", "stopRing",
                            "enter synchornized");

                // Each pass removes one entry for the head's line, so the loop runs until the
                // queue is empty; the lock is reentrant, so stopRemoveRequest can take it again.
                while ((callRingReq = (RingerRequestEntry) this.requestQueue.peek()) != null)
                {
                    this.stopRemoveRequest(callRingReq.line);
                }
            }
            if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
                CallAgentLog.messageLogger.debug("RingerArbitrator", "stopRing",
                        "leave synchronized");
        }
        // Runs after every stop, so the next queued ring starts, or, with an empty queue, the
        // ringer is no longer wanted.
        this.kickStartRing();
        if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
            CallAgentLog.messageLogger.debug("RingerArbitrator", "stopRing", "return");
        return status;
    }

    private boolean applyRingRequest(RingerRequestEntry request)
    {
        // Reads the tone again from the current setting, looked up by the request's timeout field,
        // so a setting changed since queuing is used. Without a setting it returns false and
        // nothing starts.
        RingSetting ringSetting = (RingSetting) this.ringInfo
                .getRing(this.lineRings
                        .getLineRing(request.request.timeout));
        if (ringSetting != null)
        {
            request.request.repeatCount = ringSetting.getRingIndex(ringSetting
                    .getRingName());
            request.request.ringtoneUri = ringSetting.getRingPath();
            request.request.start();
            // Listeners receive the timeout field plus one; e.g. 0 is reported as 1.
            this.notifyListeners(true, request.request.timeout + 1);
            return true;
        }

        return false;
    }

    protected void kickStartRing()
    {
        RingerRequestEntry request = null;

        // If the module "mediamanager.ringer.resource" is missing, the reservation stays null and
        // nothing below runs, so no ring starts.
        if (this.ringerReservation == null)
        {
            Resource2 resource = SystemManager
                    .getModuleByName("mediamanager.ringer.resource");
            if (resource != null)
                this.ringerReservation = resource.reserve(this.resourceProxy,
                        11);
        }
        if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
            CallAgentLog.messageLogger.debug("RingerArbitrator", "kickStartRing", "enter");
        if (this.ringerReservation != null)
        {
            if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
                CallAgentLog.messageLogger.debug("RingerArbitrator", "kickStartRing",
                        "before enter synchronized");
            synchronized (this.requestQueue)
            {
                if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
                    CallAgentLog.messageLogger.debug("RingerArbitrator", "kickStartRing",
                            "enter synchronized");

                // Looks at the head of the queue; a request stays queued until its ring is stopped
                // or has ended. An empty queue withdraws the wish for the ringer.
                request = (RingerRequestEntry) this.requestQueue.peek();
                if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
                    CallAgentLog.messageLogger.debug("RingerArbitrator", "kickStartRing",
                            "ringRequest=" + request);
                // An empty queue withdraws the request for the ringer resource.
                if (request == null)
                {
                    if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
                        CallAgentLog.messageLogger.debug("RingerArbitrator",
                                "kickStartRing",
                                "ringerReservation.setRequested(false)");
                    this.ringerReservation.setWanted(false);
                }
                else if (!request.request.ringing)
                {
                    // A promoted continuous request that is still ringing keeps the head from
                    // starting.
                    if (this.activeRequest == null
                            || !this.activeRequest.request.ringing)
                    {
                        if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
                            CallAgentLog.messageLogger.debug("RingerArbitrator",
                                    "kickStartRing",
                                    "ringerReservation.isGranted()="
                                            + this.ringerReservation.isActive());
                        // Without a grant the head only marks the ringer as wanted; it is not
                        // started in this call.
                        if (this.ringerReservation.isActive())
                            this.applyRingRequest(request);
                        else
                            this.ringerReservation.setWanted(true);
                    }
                }
                else if ((this.requestQueue.size() > 1)
                        && (!request.request.isContinuous())
                        && (this.ringerReservation.isActive()))
                {
                    // skip the head request and look for a continuous one
                    this.queueIterator.clear();
                    // Skips the head so the scan starts at the second entry.
                    this.queueIterator.next();
                    while (this.queueIterator.hasNext())
                    {
                        this.activeRequest = (RingerRequestEntry) this.queueIterator
                                .next();
                        if (this.activeRequest.request.isContinuous())
                        {
                            // Once the continuous request starts, the head is stopped, removed and
                            // queued again as a fresh entry with its mode and priority. If the
                            // start fails, activeRequest stays set and the head keeps ringing.
                            if (this.applyRingRequest(this.activeRequest))
                            {
                                this.stopRemoveRequest(request.line);
                                this.addUpdateRequest(request.line,
                                        request.request.mode,
                                        request.request.priority, true);
                            }
                            // The break is required: stopRemoveRequest and addUpdateRequest reset
                            // the shared queueIterator, so this scan cannot go on.
                            break;
                        }
                        // Cleared for each non-continuous entry, so when no continuous request is
                        // found the scan ends with activeRequest null.
                        this.activeRequest = null;
                    }
                }
            }
            if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
                CallAgentLog.messageLogger.debug("RingerArbitrator", "kickStartRing",
                        "leave synchronized");
        }
        if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
            CallAgentLog.messageLogger.debug("RingerArbitrator", "kickStartRing",
                    "return");
    }

    private int addUpdateRequest(int line, int mode, int priority,
                                 boolean isNewRequest)
    {
        RingSetting ringSetting = null;
        RingerRequestEntry ringRequest = null;
        RingerRequestEntry request;

        // A line's ring setting is found in two steps: lineRings maps the line to a ring name, and
        // ringInfo maps that name to the setting.
        ringSetting = (RingSetting) this.ringInfo.getRing(this.lineRings
                .getLineRing(line));
        if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
            CallAgentLog.messageLogger.debug("RingerArbitrator",
                    "addUpdateRequestQueue", "enter");
        if (ringSetting == null)
        {
            // Without a setting the queue is left as it was.
            return -1;
        }
        if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
            CallAgentLog.messageLogger.debug("RingerArbitrator",
                    "addUpdateRequestQueue", "before enter synchronized");
        synchronized (this.requestQueue)
        {
            if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
                CallAgentLog.messageLogger.debug("RingerArbitrator",
                        "addUpdateRequestQueue", "enter synchronized");

            // Finds the line's entry; with no match the loop ends on the last entry, so the check
            // below tests the line again.
            this.queueIterator.clear();
            while (this.queueIterator.hasNext())
            {
                ringRequest = (RingerRequestEntry) this.queueIterator.next();
                if (ringRequest.line == line)
                {
                    break;
                }
            }
            if (ringRequest != null && ringRequest.line == line)
            {
                // The same mode and priority on an existing entry is a no-op, unless a fresh entry
                // is being forced.
                if (ringRequest.request.mode == mode
                        && ringRequest.request.priority == priority
                        && !isNewRequest)
                {
                    return 0;
                }
                else
                {
                    // A ringing entry is stopped and restarted so the new mode, priority and tone
                    // take effect now. A queued one only records mode and priority, and its tone
                    // is read when applyRingRequest starts it.
                    if (ringRequest.request.ringing)
                    {
                        this.updatePending = true;
                        ringRequest.request.stop();
                        ringRequest.request.mode = mode;
                        ringRequest.request.priority = priority;
                        ringRequest.request.repeatCount = ringSetting
                                .getRingIndex(ringSetting.getRingName());
                        ringRequest.request.ringtoneUri = ringSetting
                                .getRingPath();
                        ringRequest.request.start();
                    }
                    else
                    {
                        ringRequest.request.mode = mode;
                        ringRequest.request.priority = priority;
                    }

                    // An update in place ends here; only a forced new request goes on to add an
                    // entry.
                    if (isNewRequest == false)
                        return 0;
                }
            }

            // Each new entry binds the media request to ringerProxy, so the ringer reports back
            // through this arbitrator.
            request = new RingerRequestEntry(this);
            request.line = line;
            request.request = new MediaRingerRequest(this.ringerProxy, mode,
                    priority, ringSetting.getRingIndex(ringSetting
                            .getRingName()), ringSetting.getRingPath(),
                    line);
            this.requestQueue.add(request);
            if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
                CallAgentLog.messageLogger.debug("RingerArbitrator",
                        "addUpdateRequestQueue", "ringReqList.add");
        }
        if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
            CallAgentLog.messageLogger.debug("RingerArbitrator",
                    "addUpdateRequestQueue", "return 0");
        return 0;
    }

    private int stopRemoveRequest(int line)
    {
        RingerRequestEntry ringRequest = null;
        if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
            CallAgentLog.messageLogger.debug("RingerArbitrator",
                    "stopRemoveAddUpdateRequestQueue", "enter");
        synchronized (this.requestQueue)
        {
            if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
                CallAgentLog.messageLogger.debug("RingerArbitrator",
                        "stopRemoveAddUpdateRequestQueue", "enter synchronized");
            // Scans for the line's entry; with no match the loop ends on the last entry, hence the
            // line test below, and an empty queue leaves ringRequest null.
            this.queueIterator.clear();
            while (this.queueIterator.hasNext())
            {
                ringRequest = (RingerRequestEntry) this.queueIterator.next();
                if (ringRequest.line == line)
                    break;
            }
            if (ringRequest == null || ringRequest.line != line)
            {
                if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
                    CallAgentLog.messageLogger.debug("RingerArbitrator",
                            "stopRemoveAddUpdateRequestQueue", "return -1");
                return -1;
            }
            // Only a request that is ringing needs stopping.
            if (ringRequest.request.ringing)
            {
                this.updatePending = true;
                ringRequest.request.stop();
            }
            // The entry is cancelled before it leaves the queue.
            ringRequest.cancel();
            this.requestQueue.remove(ringRequest);
            if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
                CallAgentLog.messageLogger.debug("RingerArbitrator",
                        "stopRemoveAddUpdateRequestQueue", "return 0");
            return 0;
        }
    }

    /**
     * On a PropertyException the field not yet assigned keeps its earlier value; the error is
     * logged as a warning.
     */
    final void loadProperties()
    {
        try
        {
            this.ringInfo = (RingListProperty) this.propertyManager
                    .getProperty("device.settings.rings.info");
            this.lineRings = (LineRingProperty) this.propertyManager
                    .getProperty("device.settings.rings.lines");
        }
        catch (PropertyException e)
        {
            if (CallAgentLog.isLogEnabled(LogLevel.WARN))
                CallAgentLog.messageLogger.warn(this.toString(), "?", e.getMessage());
        }
    }

    /**
     * A ring on the line ran to its end: the line's entry leaves the queue, and the next queued
     * request, if any, may start.
     */
    final void pendingRings(int line)
    {
        // Unlike stopRemoveRequest, nothing is stopped or cancelled here and updatePending is not
        // set, since the ring has already ended.
        synchronized (this.requestQueue)
        {
            this.queueIterator.clear();
            while (this.queueIterator.hasNext())
            {
                RingerRequestEntry ringRequest = (RingerRequestEntry) this.queueIterator.next();
                if (ringRequest.line == line)
                {
                    this.requestQueue.remove(ringRequest);
                    break;
                }
            }
        }
        this.kickStartRing();
    }

    public void addRingListener(RingListener listener)
    {
        this.listeners.addListener(listener, RingListener.class);
    }

    public void removeRingListener(RingListener listener)
    {
        this.listeners.removeListener(listener, RingListener.class);

    }

    /**
     * Listener types other than RingListener are ignored, both here and in removeListener.
     */
    @Override
    public void addListener(SystemListener listener, Class listenerType)
    {
        if (listenerType.equals(RingListener.class))
            this.addRingListener((RingListener) listener);
    }

    @Override
    public void removeListener(SystemListener listener, Class listenerType)
    {
        if (listenerType.equals(RingListener.class))
            this.removeRingListener((RingListener) listener);
    }

    /**
     * Calls onRingStart or onRingStop with the same index on every registered RingListener and
     * skips null slots.
     */
    final void notifyListeners(boolean ringStart, int ringIndex)
    {
        SystemListener[] ringListeners = this.listeners
                .getListeners(RingListener.class);
        for (int i = 0; i < ringListeners.length; i++)
        {
            RingListener listener = (RingListener) ringListeners[i];
            if (listener != null)
            {
                if (ringStart)
                    listener.onRingStart(ringIndex);
                else
                    listener.onRingStop(ringIndex);
            }
        }
    }
}
