/*
 * Keeps the phone's audio state and turns it into media engine calls. Keys and the hook switch
 * become events of the MediaMgrSM state machine, whose stateChanged callback applies the matching
 * audio path to MediaTermination, refreshes the published features and properties, and reports
 * hook changes through the hook switch features. RTP streams of calls and of services are opened
 * and closed through one shared vector of Stream records; every change recomputes callActive,
 * which is fed back to the machine as CALL_ACTIVE or CALL_IDLE, and the services stream feature.
 * The inner Ringer serialises ringer requests on the MediaTermination class lock and matches
 * engine end reports by a serial number. onStart registers push URIs, document handlers and
 * property listeners through queue endpoints, and onStop removes them, so pushes are served only
 * between those two calls.
 */
package cip.mmgr;

import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.callagent.CallAgentView;
import cip.callagent.CallState;
import cip.callagent.LineIdentity;
import cip.io.IpAddress;
import cip.io.StreamHandle;
import cip.io.XmlOutput;
import cip.logger.LogLevel;
import cip.comp.ComponentModel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IPropertyListener$Dispatcher;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.push.PushRequest;
import cip.push.PushUri;
import cip.push.UriListener;
import cip.push.UriSink;
import cip.push.XmlDocumentHandler;
import cip.push.XmlDocumentListener;
import cip.push.XmlDocumentSink;
import cip.system.InterfaceProvider;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.Reservation;
import cip.system.SinkEndpoint;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.Timer2;
import cip.system.TimerListener;
import cip.tftp.TftpClient;
import cip.vieo.LineCommands;
import cip.vieo.OverviewCommandProxy;
import cip.xml.XmlStartMediaObject;
import cip.xml.XmlStopMediaObject;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The media manager's model and the provider of its interfaces (IMediaManager,
 * IMediaManagerStreaming, IMediaManagerUserInput, IMediaManagerMultiMedia and the LineCommands of
 * the video unit). It keeps the audio state (device, hook, mute, volumes per device and for the
 * ringer), runs the audio state machine (MediaMgrSM, actions in MediaManagerModel$11) and applies
 * its state to the media engine, plays ringer requests on the one ringer (resource
 * mediamanager.ringer.resource), opens the RTP streams of calls and of services, and publishes the
 * audio state as features (shown by MMFullDisplay) and properties. While its link is active it
 * serves the pushes Play:, PlayInternal:, RTPRx:, RTPMRx:, RTPTx:, RTPMTx: and the startMedia and
 * stopMedia documents.
 */
public class MediaManagerModel extends ComponentModel implements MediaManagerModelInformation, IMediaManager,
        IMediaManagerStreaming, IMediaManagerUserInput, IMediaManagerMultiMedia, IMediaManagerPrivate,
        LineCommands, InterfaceProvider
{
    /** Most streams of one direction that services may open at a time. */
    private static final int MAX_SERVICE_STREAMS = 2;

    /** The media manager: its queue, timer and hook switch. */
    final MediaManager context;
    /**
     * The machine built in the constructor; its state field is read throughout to choose paths,
     * saved volumes and hook reports, and events reach it through sendEvent and postEvent.
     */
    final MediaMgrSM mediaMgrSm;
    final IMediaManagerPrivate privateManager = this;

    /* ---------------- audio state (read and written by the actions) ---------------- */
    int hookState = HookSwitchFeature.ON_HOOK.getValue();
    /** 0 handset, 1 headset, 2 speaker, 7 none: the device last put in use. */
    int callState = 7;
    /** 1 while the headset is in use. */
    int handsetActive;
    /**
     * clearSkipState clears this flag and the next one together.
     */
    boolean handsetPending;
    boolean headsetPending;
    boolean muteState;
    boolean muteLocked;
    boolean skipSpeakerMute;
    boolean testToneActive;
    /** -1: no volume key in use; 0: a volume key changed the volume of a call. */
    int volumeMode = -1;
    int pendingVolumePercent = -1;
    int handsetVolume;
    int headsetVolume;
    int speakerVolume;
    /**
     * Saved levels: loadVolumes fills them from the settings, timerExpired replaces one when a
     * changed level is kept, and restoreIdleVolume and stopStream copy them back into the working
     * levels above.
     */
    int handsetVolumeDefault;
    int headsetVolumeDefault;
    int speakerVolumeDefault;
    /**
     * Top of each device's scale; toDeviceVolume and open scale a 0..100 percentage by the
     * speaker's maximum, so 50 percent becomes 8 with the default of 16.
     */
    int handsetVolumeMax = 16;
    int headsetVolumeMax = 16;
    int speakerVolumeMax = 16;
    /** true while the ringer can ring (its volume keys work). */
    boolean ringing;
    /**
     * Kept by loadVolumes within ringerVolumeMin..ringerVolumeMax-1, which is 0..7 with the
     * defaults, and sent to engine volume index 3 before every ring starts.
     */
    int ringerVolumeLevel = 4;
    int ringerVolumeMin;
    int ringerVolumeMax = 8;
    boolean ringerVolumeChanged;
    boolean ringerBlocked;
    boolean ringerPathEnabled;
    boolean settingsRestricted;
    /**
     * Starts true, so timerExpired stores nothing until setVolumeSaved(false) and
     * setVolumeChanged(true) have both been called.
     */
    private boolean volumeSaved = true;
    private boolean volumeChanged;
    private boolean handsetOffHook;
    private boolean muteApplied;

    /* ---------------- streams ---------------- */
    boolean callActive;
    boolean rxActive;
    boolean multicastRxActive;
    boolean txActive;
    boolean multicastTxActive;
    boolean rxStreamOpened;
    boolean receiveLocal;
    boolean receiveRemote;
    boolean sendLocal;
    boolean sendRemote;
    boolean receiveAllowed;
    boolean sendAllowed;
    /**
     * A 0..100 percentage that the next service receive stream applies to the speaker before
     * resetting it to -1; -1 means no level is pending.
     */
    short rxVolume = -1;
    short volumeLevel = -1;
    /** Who stops a stream: "user", or "application" while a push stops it. */
    String stopSource = "user";
    /**
     * Stream records of the open engine streams in opening order; every read and edit locks on the
     * vector itself, and engine and listener calls are never made while that lock is held.
     */
    private final Vector streams = new Vector();
    /**
     * Engine id of the call stream closed most recently; stays -1 until a call stream closes.
     */
    private int lastActiveStream = -1;
    /**
     * Call progress tone started by startTone and cleared by stopTone; a DTMF digit that ends, or
     * a change of the locale's tones, restarts it.
     */
    private ToneType currentTone;
    /**
     * The DTMF digit now sounding, 0 when none; stopTone() acts only while it is nonzero.
     */
    private char currentDigit;
    private boolean earlyMediaIgnored;

    /* ---------------- devices, paths and reservations ---------------- */
    Reservation callReservation;
    Reservation micResource;
    Reservation speakerResource;
    Reservation handsetResource;
    Reservation headsetResource;
    Reservation ringerResource;
    Reservation micPathReservation;
    Reservation speakerPathReservation;
    Reservation handsetPathReservation;
    Reservation headsetPathReservation;
    int resourcePriority = 10;
    int micPath = MediaTermination.PATH_HANDSET;
    int speakerPath = MediaTermination.PATH_SPEAKER;
    int handsetPath = MediaTermination.PATH_HANDSET;
    int headsetPath = MediaTermination.PATH_HEADSET;

    /* ---------------- features ---------------- */
    final SliderFeature sliderFeature = new SliderFeature();
    final AudioPathFeature audioPathFeature = new AudioPathFeature();
    final ServicesStreamFeature streamFeature = new ServicesStreamFeature();
    private HookSwitchFeature onHookFeature;
    private HookSwitchFeature offHookFeature;
    InputFeature speakerInput;
    /** The headset key's feature. */
    InputFeature handsetInput;
    private InputFeature muteFeature;
    /** device.mediamanager.headsetstate: true while the headset is in use. */
    BooleanProperty handsetMuteProperty;
    /**
     * offHookTimer asks for an off hook report and hookHandler for an on hook report; an action
     * calls trigger() and stateChanged sends the report once the event is handled.
     */
    final Trigger offHookTimer = new Trigger(true);
    final Trigger hookHandler = new Trigger(false);
    /** 1 off hook, -1 on hook: a report an action asked for; 0 none. */
    private int pendingHook;
    /**
     * The hook state last sent by reportHook, so the same report is not sent twice in a row.
     */
    private boolean reportedOffHook;
    /**
     * ringer and ringerSound are set to the same Ringer object, reached under either name.
     */
    final Ringer ringer;
    final Ringer ringerSound;

    /* ---------------- video unit ---------------- */
    OverviewCommandProxy videoLink;
    VideoCommandIF videoCallBack;
    OpenChannelAckIF egressAckCallback;
    PortReqAckIF portResCallback;
    /**
     * Video unit connection that the LineCommands methods at the end forward to.
     */
    private final LineCommands videoUnit = VideoUnit.connect();
    private boolean videoLinkUp;

    /**
     * IMediaManagerListener registrations without duplicates; callbacks go to a snapshot taken by
     * listenersCopy.
     */
    private final Vector listeners = new Vector();
    private final MediaManagerModel$BrightListener brightListener = new MediaManagerModel$BrightListener(this);
    private final MediaManagerModel$CameraListener cameraListener = new MediaManagerModel$CameraListener(this);
    private final MediaManagerModel$PanListener panListener = new MediaManagerModel$PanListener(this);
    private final MediaManagerModel$ZoomListener zoomListener = new MediaManagerModel$ZoomListener(this);
    /**
     * Queue endpoint receiving changes of the PROPERTIES names; created in onStart, released in
     * onStop.
     */
    private SinkEndpoint propertyProxy;
    /**
     * The last call is gone (device.callagent.callcount 0) with no call streams open, as a call on the speaker
     * ended while dialling or ringing out: the speaker leaves the call as when a call's streams close. Heard at
     * once, before a key can take the speaker into use again.
     */
    private final IPropertyListener callCountListener = new IPropertyListener()
    {
        public void propertyChanged(Property property)
        {
            if (((IntegerProperty) property).getValue() == 0 && !callActive && mediaMgrSm.state == MediaMgrSM.SPEAKER)
                mediaMgrSm.postEvent(MediaMgrSM.CALL_IDLE);
        }

        public void propertyAdded(Property property)
        {
        }

        public void propertyRemoved(Property property)
        {
        }
    };
    private SinkEndpoint uriProxy;
    private SinkEndpoint txProxy;
    private SinkEndpoint playProxy;
    private SinkEndpoint playInternalProxy;
    private SinkEndpoint documentProxy;
    /**
     * Queue endpoint of the retry timer; null before onStart, so startRetryTimer does nothing
     * until then.
     */
    private QueueHandle retryHandle;
    private Timer2 retryTimer;
    private MediaManagerModel$PlayUriListener playListener;
    private MediaManagerModel$PlayUriListener playInternalListener;
    /**
     * Push URIs registered in onStart; onStop unregisters each and empties the vector.
     */
    private final Vector pushUris = new Vector();
    private XmlDocumentHandler startMediaHandler;
    private XmlDocumentHandler stopMediaHandler;
    private Timer dtmfTimer;
    /** Counts the digits started; a burst's end stops only the digit it started. */
    private int dtmfBurstCount;
    private boolean displaySuspended;

    /**
     * Property names watched through propertyProxy from onStart to onStop; each change is handed
     * to a MediaManagerModel$PropertyListener through the queue manager's endpoint.
     */
    private static final String[] PROPERTIES = {
        "device.settings.mediamanager", "device.settings.config.vendorconfig.minimumringvolume",
        "device.localization.tones", "device.settings.rings.lines", "device.settings.rings.info",
        "device.settings.mediamanager.audiopath.speaker", "device.settings.mediamanager.audiopath.mic",
        "device.settings.mediamanager.audiopath.ringer", "device.settings.config.vendorconfig.headsetwidebanduicontrol",
        "device.settings.config.vendorconfig.headsetwidebandenable", "device.settings.mediamanager.widebandheadset",
        "device.settings.config.vendorconfig.handsetwidebanduicontrol", "device.settings.config.vendorconfig.handsetwidebandenable",
        "device.settings.mediamanager.widebandhandset", "device.settings.mediamanager.systemg722",
        "device.settings.mediamanager.deviceg722", "device.settings.config.vendorconfig.settingsrestriction",
        "device.settings.config.vendorconfig.recordingtonelocalvolume", "device.settings.config.vendorconfig.recordingtoneremotevolume",
        "device.settings.config.vendorconfig.recordingtoneduration", "device.settings.config.vendorconfig.recordingtone",
        "device.settings.fullyregistered" };

    /**
     * Registers the ringer's resource module, builds the state machine with this model as
     * observer, creates the mute state and active path settings if absent (not persisted) and
     * loads the volumes while ringerVolumeMin is still 0, so the ringer level is clamped only to
     * 0..7 here.
     */
    public MediaManagerModel(AppEvent feature, MediaManager manager)
    {
        super("MediaManager", feature);
        this.context = manager;
        MediaResource channel = new MediaResource("mediamanager.ringer.resource", true, manager, 0);
        SystemManager.registerModule(channel);
        ringer = new Ringer(channel);
        ringerSound = ringer;
        mediaMgrSm = new MediaManagerModel$11(this);
        mediaMgrSm.observer = this;
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        if (!pm.propertyExists("device.settings.mediamanager.mutestate"))
            pm.addProperty(new BooleanProperty(false), "device.settings.mediamanager.mutestate", false);
        if (!pm.propertyExists("device.settings.mediamanager.activeaudiopath"))
            pm.addProperty(new IntegerProperty(0), "device.settings.mediamanager.activeaudiopath", false);
        handsetMuteProperty = (BooleanProperty) pm.getProperty("device.mediamanager.headsetstate");
        loadVolumes();
    }

    /* ======================= wiring by the media manager ======================= */

    void setHookSwitchFeature(HookSwitchFeature onHook, HookSwitchFeature offHook)
    {
        onHookFeature = onHook;
        offHookFeature = offHook;
    }

    void setSpeakerFeature(InputFeature feature)
    {
        speakerInput = feature;
    }

    void setHeadsetFeature(InputFeature feature)
    {
        handsetInput = feature;
    }

    void setMuteFeature(InputFeature feature)
    {
        muteFeature = feature;
    }

    /**
     * Hands out this model for any interface it implements and null for any other class.
     */
    public SystemListener getInterface(Class clazz)
    {
        return clazz.isInstance(this) ? this : null;
    }

    /** Reads the settings, applies them to the engine and makes the ringer ready. */
    void applyConfiguration()
    {
        // The volumes come first so reloadMinRingVolume can raise a loaded ringer level to the
        // minimum; the recording tone setting needs a started engine, and while it is not started
        // a 5000 ms retry timer tries again.
        loadVolumes();
        reloadMinRingVolume();
        reloadTones();
        setDeviceG722Codec();
        setDeviceBandwidth("device.settings.mediamanager.widebandheadset");
        setDeviceBandwidth("device.settings.mediamanager.widebandhandset");
        if (getRecordingToneStatus() <= -1)
            startRetryTimer();
        // Any nonzero restriction value sets settingsRestricted; a missing property leaves it
        // false.
        IntegerProperty restriction = (IntegerProperty) property("device.settings.config.vendorconfig.settingsrestriction");
        settingsRestricted = restriction != null && restriction.getValue() != 0;
        ringing = true;
        ringerPathEnabled = true;
        Property ringPath = property("device.settings.mediamanager.audiopath.ringer");
        // Runs the property listener once by hand so the ringer path setting takes effect without
        // waiting for a change.
        if (ringPath != null)
            new MediaManagerModel$PropertyListener(this).propertyChanged(ringPath);
        // Sends the working levels to the engine: index 0 handset, 1 headset, 2 speaker, 3 ringer,
        // the same indices stopStream and the ringer use.
        MediaTermination.setVolume(0, handsetVolume);
        MediaTermination.setVolume(1, headsetVolume);
        MediaTermination.setVolume(2, speakerVolume);
        MediaTermination.setVolume(3, ringerVolumeLevel);
        // Last, the engine path and the published features are brought to the machine's current
        // state.
        applyState(mediaMgrSm.state);
    }

    void enableHeadsetAudio()
    {
        MediaTermination.setConfiguration(9, true);
    }

    void updateHeadsetMonitor()
    {
        // Side tone is on only while the headset is in use and a call has streams open.
        MediaTermination.setSideTone(handsetActive == 1 && callActive);
    }

    /* ======================= ComponentModel ======================= */

    /** The link is active: serve the pushes and follow the settings. */
    protected void onStart()
    {
        // Changes of the PROPERTIES names are delivered through a queue endpoint, while the call
        // count listener below is added directly.
        propertyProxy = context.getQueueManager().createEndpoint(new IPropertyListener$Dispatcher(new MediaManagerModel$PropertyListener(this)), IPropertyListener.propertyEventFamily);
        for (int i = 0; i < PROPERTIES.length; i++)
            SystemManager.getPropertyManager().addListener((IPropertyListener) propertyProxy, PROPERTIES[i]);
        SystemManager.getPropertyManager().addListener(callCountListener, "device.callagent.callcount");
        // The retry timer made by startRetryTimer reports its expiry through this endpoint, which
        // is why startRetryTimer needs it.
        retryHandle = (QueueHandle) context.getQueueManager().createEndpoint(new ManagerListener(new MediaManagerModel$RetryTimerListener(this)), TimerListener.family);
        // RTPRx: and RTPMRx: share this endpoint and listener; RTPTx: and RTPMTx: share the next
        // one.
        uriProxy = context.getQueueManager().createEndpoint(new UriSink(new MediaManagerModel$RTPRxUriListener(this)), UriListener.family);
        pushUris.addElement(new PushUri((UriListener) uriProxy, "RTPRx:"));
        pushUris.addElement(new PushUri((UriListener) uriProxy, "RTPMRx:"));
        txProxy = context.getQueueManager().createEndpoint(new UriSink(new MediaManagerModel$RTPTxUriListener(this)), UriListener.family);
        pushUris.addElement(new PushUri((UriListener) txProxy, "RTPTx:"));
        pushUris.addElement(new PushUri((UriListener) txProxy, "RTPMTx:"));
        // Play: and PlayInternal: are registered only when a TFTP client module exists;
        // PlayInternal: gets its own listener set to local only.
        if (SystemManager.getModuleForClass(TftpClient.class) != null)
        {
            playListener = new MediaManagerModel$PlayUriListener(this);
            playProxy = context.getQueueManager().createEndpoint(new UriSink(playListener), UriListener.family);
            pushUris.addElement(new PushUri((UriListener) playProxy, "Play:"));
            playInternalListener = new MediaManagerModel$PlayUriListener(this);
            playInternalListener.setLocalOnly(true);
            playInternalProxy = context.getQueueManager().createEndpoint(new UriSink(playInternalListener), UriListener.family);
            pushUris.addElement(new PushUri((UriListener) playInternalProxy, "PlayInternal:"));
        }
        else if (TraceDefaults.checkLevel(LogLevel.ERROR))
        {
            TraceDefaults.traceInterface.error(getClass().getName(), "?", "No TFTP client: Play: is not served");
        }
        // One document endpoint serves both the startMedia and the stopMedia objects through two
        // handlers.
        documentProxy = context.getQueueManager().createEndpoint(new XmlDocumentSink(new MediaManagerModel$MediaObjectListener(this)), XmlDocumentListener.family);
        startMediaHandler = new XmlDocumentHandler((XmlDocumentListener) documentProxy, XmlStartMediaObject.class);
        stopMediaHandler = new XmlDocumentHandler((XmlDocumentListener) documentProxy, XmlStopMediaObject.class);
    }

    protected void onStop()
    {
        // Push URIs and document handlers are unregistered before streams and rings stop; the
        // handlers used here are the ones onStart created.
        for (int i = 0; i < pushUris.size(); i++)
            ((PushUri) pushUris.elementAt(i)).unregister();
        pushUris.removeAllElements();
        startMediaHandler.unregister();
        stopMediaHandler.unregister();
        // The play listeners exist only when onStart found a TFTP client, so their ringers are
        // released only then.
        if (playListener != null)
        {
            playListener.releaseRinger();
            playInternalListener.releaseRinger();
        }
        if (retryTimer != null)
        {
            retryTimer.cancel();
            retryTimer = null;
        }
        // Closes the services' streams and then every call's streams, each closed call stream
        // reported to the listeners.
        closeAllChannels(false);
        ringer.release();
        SinkEndpoint[] proxies = { propertyProxy, retryHandle, uriProxy, txProxy, playProxy, playInternalProxy, documentProxy };
        for (int i = 0; i < PROPERTIES.length; i++)
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyProxy, PROPERTIES[i]);
        SystemManager.getPropertyManager().removeListener(callCountListener, "device.callagent.callcount");
        for (int i = 0; i < proxies.length; i++)
            context.getQueueManager().releaseEndpoint(proxies[i]);
    }

    protected void setupView()
    {
    }

    protected void onDestroy()
    {
        // Removes the ringer resource module registered by the constructor.
        SystemManager.unregisterModule(ringer.getChannel());
    }

    /** The media manager's own keys, invoked while it is in front, drive the audio state. */
    protected void handleEvent(AppEvent event, int key)
    {
        // Only the speaker, headset and mute key features are handled; any other event is ignored.
        if (event == speakerInput)
            mediaMgrSm.sendEvent(MediaMgrSM.SPEAKER_KEY);
        else if (event == handsetInput)
            mediaMgrSm.sendEvent(MediaMgrSM.HEADSET_KEY);
        else if (event == muteFeature)
            mediaMgrSm.sendEvent(MediaMgrSM.MUTE_KEY);
    }

    public void onResult(int eventNumber, Object data, Object source)
    {
    }

    public void onCancel(int eventNumber, Object data, Object source)
    {
    }

    void resumeDisplay()
    {
        // On resume the features announce their state again; suspending only hides the volume
        // slider.
        displaySuspended = false;
        audioPathFeature.changed();
        streamFeature.changed();
    }

    void suspendDisplay()
    {
        displaySuspended = true;
        sliderFeature.hide();
    }

    /* ======================= MediaManagerModelInformation ======================= */

    public AppEvent getPlayInfo()
    {
        // getPlayInfo yields the slider, getRxInfo the audio path feature and getTxInfo the stream
        // feature; below, ringer info is the mute key's feature, volume info the headset key's,
        // call info the speaker key's, and stats info is null.
        return sliderFeature;
    }

    public AppEvent getRxInfo()
    {
        return audioPathFeature;
    }

    public AppEvent getTxInfo()
    {
        return streamFeature;
    }

    public AppEvent getRingerInfo()
    {
        return muteFeature;
    }

    public AppEvent getVolumeInfo()
    {
        return handsetInput;
    }

    public AppEvent getCallInfo()
    {
        return speakerInput;
    }

    public AppEvent getStatsInfo()
    {
        return null;
    }

    /* ======================= audio state ======================= */

    /** The hook switch moved (HookSwitchFeature values); the holder of the switch is told. */
    void hookSwitch(int value)
    {
        // A flash sends only HOOK_FLASH and leaves handsetOffHook unchanged.
        if (value == HookSwitchFeature.FLASH_HOOK.getValue())
        {
            mediaMgrSm.sendEvent(MediaMgrSM.HOOK_FLASH);
            return;
        }
        handsetOffHook = value == HookSwitchFeature.OFF_HOOK.getValue();
        // before lets an on hook that leaves the machine in HANDSET still be reported here;
        // reportHook drops it if stateChanged already sent the same report.
        int before = mediaMgrSm.state;
        mediaMgrSm.sendEvent(handsetOffHook ? MediaMgrSM.OFF_HOOK : MediaMgrSM.ON_HOOK);
        if (!handsetOffHook && before == MediaMgrSM.HANDSET && mediaMgrSm.state == MediaMgrSM.HANDSET)
            reportHook(false);
    }

    /**
     * Tells the holder of the hook switch (the call control) that the phone went off hook (a device
     * was taken into use) or on hook; a report equal to the last one is not repeated.
     */
    private void reportHook(boolean offHook)
    {
        if (offHook == reportedOffHook)
            return;
        reportedOffHook = offHook;
        HookSwitchFeature feature = offHook ? offHookFeature : onHookFeature;
        // The features are null until setHookSwitchFeature runs; a report made before then is
        // recorded in reportedOffHook but not sent.
        if (feature != null)
            feature.activate();
    }

    boolean isHandsetOffHook()
    {
        return handsetOffHook;
    }

    /** A key of an audio device: the state machine event of the key. */
    void mediaKey(int event)
    {
        mediaMgrSm.sendEvent(event);
    }

    /** @return the state that the devices in use give */
    int deviceState()
    {
        // Precedence: an active speaker key wins over the headset in use, which wins over a lifted
        // handset; with none of them the state is IDLE.
        if (speakerInput != null && speakerInput.getState() == InputFeature.STATE_ACTIVE.getValue())
            return MediaMgrSM.SPEAKER;
        if (handsetActive == 1)
            return MediaMgrSM.HEADSET;
        if (hookState == HookSwitchFeature.OFF_HOOK.getValue())
            return MediaMgrSM.HANDSET;
        return MediaMgrSM.IDLE;
    }

    /**
     * The state machine handled an event; the engine and the published state follow it. A hook
     * change asked for by an action, or a key or the hook switch taking the phone from or to idle,
     * is reported to the holder of the hook switch (not changes that the call control or the
     * streams caused).
     */
    void stateChanged(int oldState, int newState, int event)
    {
        // The engine and features are updated first; pendingHook is then read and cleared, so a
        // request made during this event is used exactly once.
        applyState(newState);
        int hook = pendingHook;
        pendingHook = 0;
        // Key events (numbered up to VOLUME_DOWN) and the volume timeout count as user actions;
        // only they or an explicit trigger send a report, the other branches only adjust
        // reportedOffHook.
        boolean user = event <= MediaMgrSM.VOLUME_DOWN || event == MediaMgrSM.TIMEOUT;
        if (hook != 0)
            reportHook(hook > 0);
        else if (user && oldState == MediaMgrSM.IDLE && newState != MediaMgrSM.IDLE)
            reportHook(true);
        else if (user && oldState != MediaMgrSM.IDLE && newState == MediaMgrSM.IDLE)
            reportHook(false);
        else if (event == MediaMgrSM.SPEAKER_ON && newState != MediaMgrSM.IDLE)
            reportedOffHook = true; // the call control put the call on the speaker: the Speaker key's on hook is reported
        else if (newState == MediaMgrSM.IDLE)
            reportedOffHook = false; // the call control idled the phone (media ended): the next lift is reported
    }

    private void applyState(int state)
    {
        // Example: HEADSET maps to PATH_HEADSET, while IDLE and any other state map to PATH_NONE;
        // each target below is written only when it differs, so a repeated call changes nothing.
        int path = state == MediaMgrSM.HANDSET ? MediaTermination.PATH_HANDSET : state == MediaMgrSM.HEADSET ? MediaTermination.PATH_HEADSET
                : state == MediaMgrSM.SPEAKER ? MediaTermination.PATH_SPEAKER : MediaTermination.PATH_NONE;
        if (MediaTermination.getAudioPath() != path)
            MediaTermination.setAudioPath(path);
        if (audioPathFeature.getState() != path)
            audioPathFeature.setState(path);
        IntegerProperty active = (IntegerProperty) property("device.settings.mediamanager.activeaudiopath");
        if (active != null && active.getValue() != path)
            active.setValue(path);
        BooleanProperty speaker = (BooleanProperty) property("device.mediamanager.speakeractive");
        if (speaker != null && speaker.getValue() != (state == MediaMgrSM.SPEAKER))
            speaker.setValue(state == MediaMgrSM.SPEAKER);
        // The stream feature also depends on callActive, so it is recomputed after every state
        // change.
        updateStreamFeature();
    }

    void setCallState(int state)
    {
        callState = state;
    }

    /** @return true while a call has its media streams open */
    boolean isCallActive()
    {
        return callActive;
    }

    boolean isInCall()
    {
        return callActive;
    }

    boolean muted()
    {
        return muteApplied;
    }

    /**
     * Mutes or unmutes the microphone; with notify the holder of the mute key is told, so a
     * MIDlet or the call control follows.
     */
    void setMuted(boolean mute, boolean notify)
    {
        // Engine, mute key feature and both mute properties follow; the feature's state is set
        // only when it differs, but notify fires REASON_SELECT even when the state was already
        // right.
        muteApplied = mute;
        MediaTermination.setMute(mute);
        if (muteFeature != null)
        {
            int state = mute ? InputFeature.STATE_ACTIVE.getValue() : InputFeature.STATE_INACTIVE.getValue();
            if (muteFeature.getState() != state)
                muteFeature.setState(state);
            if (notify)
                muteFeature.notifyListeners(AppEvent.REASON_SELECT);
        }
        setBoolean("device.settings.mediamanager.mutestate", mute);
        setBoolean("device.mediamanager.muteactive", mute);
    }

    /** Key:No_Notify_Mute and the like: sets mute without telling the holder of the mute key. */
    void updateMute(boolean mute, boolean notify)
    {
        // muteState keeps the requested state; setMuted keeps the applied one in muteApplied.
        muteState = mute;
        setMuted(mute, notify);
    }

    boolean canToggleMute()
    {
        return !muteLocked;
    }

    void clearPendingMute()
    {
        skipSpeakerMute = false;
    }

    void clearSkipState()
    {
        handsetPending = false;
        headsetPending = false;
    }

    /** Releases what the devices used: the tones and the side tone. */
    void releaseAudio(boolean tones, boolean sideTone)
    {
        // Tones stop only when no call progress tone is recorded, so a tone started by startTone
        // keeps playing.
        if (tones && currentTone == null)
            MediaTermination.stopTone();
        if (sideTone)
            MediaTermination.setSideTone(false);
    }

    /** Puts the volumes of the devices back to their saved levels. */
    void restoreIdleVolume(boolean all)
    {
        // Only the working levels change here; the engine keeps its levels until they are sent
        // again.
        handsetVolume = handsetVolumeDefault;
        if (all)
        {
            headsetVolume = headsetVolumeDefault;
            speakerVolume = speakerVolumeDefault;
        }
    }

    /** @return a volume of 0..100 on the devices' scale, as an RTPRx push's volume reaches the speaker. */
    public static int toDeviceVolume(int percent)
    {
        // Uses the speaker maximum of the model that MediaManager returns. Example: with 16, 50
        // percent gives 50 * 16 / 100 = 8; integer division rounds down, so 3 percent gives 0.
        return percent * MediaManager.getMediaManagerModel().speakerVolumeMax / 100;
    }

    void setVolumeSaved(boolean saved)
    {
        volumeSaved = saved;
    }

    void setVolumeChanged(boolean changed)
    {
        volumeChanged = changed;
    }

    void resetRingerState()
    {
        // Marks that no volume key is in use and hides the slider.
        volumeMode = -1;
        sliderFeature.hide();
    }

    void startTimer(int ms)
    {
        context.startTimer(ms);
    }

    /** The volume timer of the media manager expired: the slider goes, a changed volume is kept. */
    void timerExpired()
    {
        // Only a changed, unsaved level is stored, and only for the device of the current state;
        // in IDLE nothing is stored but both flags are still reset, and TIMEOUT reaches the
        // machine in every case.
        sliderFeature.hide();
        if (volumeChanged && !volumeSaved)
        {
            int state = mediaMgrSm.state;
            if (state == MediaMgrSM.HANDSET)
                handsetVolumeDefault = saveSetting("device.settings.mediamanager.handsetvolume", handsetVolume, true);
            else if (state == MediaMgrSM.HEADSET)
                headsetVolumeDefault = saveSetting("device.settings.mediamanager.headsetvolume", headsetVolume, true);
            else if (state == MediaMgrSM.SPEAKER)
                speakerVolumeDefault = saveSetting("device.settings.mediamanager.speakervolume", speakerVolume, true);
            volumeSaved = true;
            volumeChanged = false;
        }
        mediaMgrSm.sendEvent(MediaMgrSM.TIMEOUT);
    }

    /** Stores a level in its integer setting; returns it. */
    int saveSetting(String name, int value, boolean persist)
    {
        // A missing property is added with the persist flag; an existing one is set, and committed
        // when persist, only if the value differs. The value is returned so callers can assign it,
        // as timerExpired does to the saved levels.
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        IntegerProperty p = (IntegerProperty) property(name);
        if (p == null)
            pm.addProperty(new IntegerProperty(value), name, persist);
        else if (p.getValue() != value)
        {
            p.setValue(value);
            if (persist)
                p.commit();
        }
        return value;
    }

    private int setting(String name, int value)
    {
        IntegerProperty p = (IntegerProperty) property(name);
        // A setting that does not exist yet is created from the default, persisted, and the
        // default returned.
        return p != null ? p.getValue() : saveSetting(name, value, true);
    }

    /** @return the property, or null if there is none of that name */
    private static Property property(String name)
    {
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        // Checking existence first gives callers null for a missing name, which every caller here
        // tests.
        return pm.propertyExists(name) ? pm.getProperty(name) : null;
    }

    private void setBoolean(String name, boolean value)
    {
        BooleanProperty p = (BooleanProperty) property(name);
        if (p != null && p.getValue() != value)
            p.setValue(value);
    }

    private boolean getBoolean(String name, boolean value)
    {
        // A missing property, or one that is not boolean, yields the given default.
        Property p = property(name);
        return p instanceof BooleanProperty ? ((BooleanProperty) p).getValue() : value;
    }

    private void loadVolumes()
    {
        // Example with minimum 0 and maximum 8: a stored ringer level of 12 becomes 7 and -2
        // becomes 0. Device volumes default to 8 when unset, and each saved and working level
        // start equal.
        ringerVolumeLevel = Math.max(ringerVolumeMin, Math.min(ringerVolumeMax - 1, setting("device.settings.mediamanager.ringervolumelevel", ringerVolumeLevel)));
        handsetVolumeDefault = handsetVolume = setting("device.settings.mediamanager.handsetvolume", 8);
        headsetVolumeDefault = headsetVolume = setting("device.settings.mediamanager.headsetvolume", 8);
        speakerVolumeDefault = speakerVolume = setting("device.settings.mediamanager.speakervolume", 8);
    }

    void reloadSettings()
    {
        loadVolumes();
        MediaTermination.setVolume(3, ringerVolumeLevel);
    }

    void reloadMinRingVolume()
    {
        IntegerProperty p = (IntegerProperty) property("device.settings.config.vendorconfig.minimumringvolume");
        // The minimum is clamped to 0..ringerVolumeMax-1, and 0 when the setting is missing.
        // Example: a minimum of 5 with a stored level of 3 raises the level to 5, persists it and
        // sends it to the engine.
        ringerVolumeMin = p != null ? Math.max(0, Math.min(ringerVolumeMax - 1, p.getValue())) : 0;
        if (ringerVolumeLevel < ringerVolumeMin)
        {
            ringerVolumeLevel = saveSetting("device.settings.mediamanager.ringervolumelevel", ringerVolumeMin, true);
            MediaTermination.setVolume(3, ringerVolumeLevel);
        }
    }

    /** The tones of the locale changed: the tone that plays starts again with the new ones. */
    void reloadTones()
    {
        // Restarts the current tone with direction code 1, the code also used when a digit ends.
        if (currentTone != null)
            MediaTermination.startTone(currentTone.getCode(), 1);
    }

    /** The ring settings changed: a preview of the old ring stops. */
    void reloadRingInfo()
    {
        ringer.setPreview(false);
    }

    void setDeviceG722Codec()
    {
        // G.722 is enabled only when both the system and the device setting are true; a missing
        // setting counts as true.
        MediaTermination.setConfiguration(2, getBoolean("device.settings.mediamanager.systemg722", true) && getBoolean("device.settings.mediamanager.deviceg722", true));
    }

    /** Applies the wideband setting of the headset or handset (the property's name). */
    void setDeviceBandwidth(String name)
    {
        // A name ending in headset sets configuration item 0, any other name item 1; a missing
        // setting counts as false.
        MediaTermination.setConfiguration(name.endsWith("headset") ? 0 : 1, getBoolean(name, false));
    }

    /** Applies the recording tone setting; <= -1 when the engine refused it. */
    int getRecordingToneStatus()
    {
        // Returns -1 while the engine is not started, so applyConfiguration and onRetryTimer keep
        // retrying; once started, the recording tone setting (false when missing) is applied and 0
        // returned.
        if (!MediaTermination.isStarted())
            return -1;
        MediaTermination.setConfiguration(3, getBoolean("device.settings.config.vendorconfig.recordingtone", false));
        return 0;
    }

    /** A recording tone level or duration changed. */
    void resetRecording()
    {
        getRecordingToneStatus();
    }

    private void startRetryTimer()
    {
        // The Timer2 is created on first use and afterwards restarted with the same 5000 ms and
        // count 1.
        if (retryHandle == null)
            return;
        if (retryTimer == null)
            retryTimer = new Timer2(retryHandle, 5000, 1, "MediaManagerRetry");
        else
            retryTimer.restart(5000, 1);
    }

    void onRetryTimer()
    {
        // Keeps re-arming until the engine has started and the setting has been applied.
        if (getRecordingToneStatus() <= -1)
            startRetryTimer();
    }

    void showMessage(String text, long ms, int priority)
    {
        // Nothing is shown without an application proxy; ms is narrowed to int.
        if (getApplicationProxy() != null)
            getApplicationProxy().showMessage(text, (int) ms, priority);
    }

    /** Writes the volumes as a CiscoIPPhoneMediaInfo element. */
    void toXml(XmlOutput writer)
    {
        new MediaManagerModel$MediaInfoElement(this).toXml(writer);
    }

    /** Asks for an off hook (or on hook) report once the state machine's event is handled. */
    final class Trigger
    {
        private final boolean offHook;

        Trigger(boolean offHook)
        {
            this.offHook = offHook;
        }

        void trigger()
        {
            // 1 asks for off hook, -1 for on hook; the last trigger before stateChanged runs wins.
            pendingHook = offHook ? 1 : -1;
        }
    }

    /* ======================= ringer ======================= */

    /**
     * The one ringer: the request that rings (its end is reported to the request's listener) and
     * the preview ring of the ringer volume keys.
     */
    final class Ringer
    {
        /**
         * Members that touch request, preview or the engine ring lock on MediaTermination.class,
         * the same lock startRinger and stopRinger take, so a start, a stop and an end report
         * never run at once.
         */
        private final MediaResource channel;
        private MediaRingerRequest request;
        private boolean preview;
        /**
         * Incremented for every ring started, request or preview; the engine hands it back as
         * uData, so done ignores the end of an earlier ring.
         */
        private int serial;

        Ringer(MediaResource channel)
        {
            this.channel = channel;
        }

        MediaResource getChannel()
        {
            return channel;
        }

        MediaRingerRequest getRequest()
        {
            synchronized (MediaTermination.class)
            {
                return request;
            }
        }

        /** @return true while a request or a preview rings */
        boolean isPlaying()
        {
            synchronized (MediaTermination.class)
            {
                // A request or preview counts only while the engine also reports a ring.
                return (request != null || preview) && MediaTermination.getRing() != null;
            }
        }

        /** @return true while a request rings audibly */
        boolean isActive()
        {
            synchronized (MediaTermination.class)
            {
                return request != null && MediaTermination.getRing() != null;
            }
        }

        int start(MediaRingerRequest r) throws MediaManagerException
        {
            synchronized (MediaTermination.class)
            {
                // The previous request is ended, and its listener told, before the new ring
                // starts; restarting the same request does not end it.
                MediaRingerRequest old = request;
                request = null;
                preview = false;
                if (old != null && old != r)
                    ended(old);
                MediaTermination.setVolume(3, ringerVolumeLevel);
                // The ring plays once for priority 2 or for a request that is not continuous; a
                // null or empty ringtone URI passes null to the engine.
                boolean single = r.priority == 2 || !r.isContinuous();
                String file = r.ringtoneUri != null && r.ringtoneUri.length() > 0 ? r.ringtoneUri : null;
                // On failure the exception carries the engine's last error and request stays null,
                // so the old request has been ended while no new one rings.
                if (MediaTermination.startRing(0, file, r.repeatCount, single, ++serial) <= -1)
                {
                    int code = MediaTermination.getLastError();
                    throw new MediaManagerException(code, context.describeError(code));
                }
                request = r;
                setBoolean("device.mediamanager.ringeractive", true);
                notifyEhook(true);
                return 0;
            }
        }

        int stop(MediaRingerRequest r)
        {
            synchronized (MediaTermination.class)
            {
                // Only the current request can be stopped; any other gets -1 and nothing changes.
                if (r != request)
                    return -1;
                MediaTermination.stopRing(0);
                request = null;
                ended(r);
                return 0;
            }
        }

        /** The engine reports the end of ring uData. */
        void done(int uData)
        {
            MediaRingerRequest r;
            synchronized (MediaTermination.class)
            {
                // A report for an older serial ends no request, but every report clears the
                // preview flag; ended runs after the lock is left.
                r = uData == serial ? request : null;
                if (uData == serial)
                    request = null;
                preview = false;
            }
            if (r != null)
                ended(r);
        }

        private void ended(MediaRingerRequest r)
        {
            // Clears the ringer active property, calls stopEhookRing on every listener, then the
            // request's onStopped.
            setBoolean("device.mediamanager.ringeractive", false);
            notifyEhook(false);
            r.onStopped();
        }

        /** Plays the ring once at the ringer volume (true), or stops that preview. */
        void setPreview(boolean on)
        {
            synchronized (MediaTermination.class)
            {
                // A preview starts only while no request holds the ringer, at the current ringer
                // level, and counts only if the engine returned 0; stopping acts only on a
                // preview.
                if (on && request == null)
                {
                    MediaTermination.setVolume(3, ringerVolumeLevel);
                    preview = MediaTermination.startRing(0, null, 0, true, ++serial) == 0;
                }
                else if (!on && preview)
                {
                    preview = false;
                    MediaTermination.stopRing(0);
                }
            }
        }

        /** Silences the ring of the request; the request stays until it is stopped. */
        void stop()
        {
            synchronized (MediaTermination.class)
            {
                MediaTermination.stopRing(0);
            }
        }

        /** Forgets the silenced ring. */
        void close()
        {
            setBoolean("device.mediamanager.ringeractive", false);
        }

        /** Stops whatever rings. */
        void release()
        {
            // Stops a preview, then silences whatever still rings; a held request is not ended
            // here.
            setPreview(false);
            stop();
        }
    }

    private void notifyEhook(boolean on)
    {
        // Iterates a snapshot, so a listener may add or remove listeners inside its callback.
        Object[] all = listenersCopy();
        for (int i = 0; i < all.length; i++)
        {
            if (on)
                ((IMediaManagerListener) all[i]).onEhookStateChanged(2, 0, 0);
            else
                ((IMediaManagerListener) all[i]).stopEhookRing();
        }
    }

    private Object[] listenersCopy()
    {
        synchronized (listeners)
        {
            Object[] all = new Object[listeners.size()];
            listeners.copyInto(all);
            return all;
        }
    }

    /* ======================= IMediaManager ======================= */

    public void addListener(IMediaManagerListener listener)
    {
        synchronized (listeners)
        {
            if (!listeners.contains(listener))
                listeners.addElement(listener);
        }
    }

    public void removeListener(IMediaManagerListener listener)
    {
        listeners.removeElement(listener);
    }

    public int startRinger(MediaRingerRequest request) throws MediaManagerException
    {
        // Ringer.start takes the same lock again; Java monitors are reentrant, so this nesting is
        // allowed.
        synchronized (MediaTermination.class)
        {
            return ringer.start(request);
        }
    }

    public int stopRinger(MediaRingerRequest request) throws MediaManagerException
    {
        synchronized (MediaTermination.class)
        {
            return ringer.stop(request);
        }
    }

    public MediaRingerRequest getCurrentRequest()
    {
        return ringer.getRequest();
    }

    public boolean isHeadsetOn()
    {
        // True only while handsetActive is 1, the headset-in-use value.
        return handsetActive == 1;
    }

    public boolean isSpeakerOn()
    {
        return mediaMgrSm.state == MediaMgrSM.SPEAKER;
    }

    public void toggleHookSwitch()
    {
        // Toggles from the last hook switch position given to hookSwitch.
        if (handsetOffHook)
            context.setOnHook();
        else
            context.setOffHook();
    }

    public boolean isAudioDeviceInUse()
    {
        // A preview ring alone does not count, as isActive needs a request.
        return isInCall() || hasServiceStreams() || ringer.isActive();
    }

    public InputFeature getInputFeature()
    {
        return muteFeature;
    }

    public int getActiveStream()
    {
        synchronized (streams)
        {
            // Searches from the newest record back, so the most recently opened call stream wins;
            // -1 when only service streams or none are open.
            for (int i = streams.size() - 1; i >= 0; i--)
                if (((Stream) streams.elementAt(i)).callId > 0)
                    return ((Stream) streams.elementAt(i)).id;
        }
        return -1;
    }

    public int getLastActiveStream()
    {
        return lastActiveStream;
    }

    public int[] getStreamStatistics(int streamId)
    {
        return MediaTermination.getStreamStatistics(streamId);
    }

    public String getVoiceMetric(int metric)
    {
        return "0.0000";
    }

    public int getCodecList(int listId)
    {
        // Answers the number of codecs the engine offers, whatever listId is.
        return MediaTermination.getCodecs().length;
    }

    /* ======================= IMediaManagerPrivate ======================= */

    public void ringerDone(int ringerNumber, int uData)
    {
        // Ends the matching request first, then posts RINGER_RELEASED to the machine.
        ringer.done(uData);
        mediaMgrSm.postEvent(MediaMgrSM.RINGER_RELEASED);
    }

    public void icmpUnreachable()
    {
        mediaMgrSm.sendEvent(MediaMgrSM.ICMP_UNREACHABLE);
    }

    public void mediaDone()
    {
        mediaMgrSm.sendEvent(MediaMgrSM.DSP_STARTED);
    }

    public MediaCapabilities.CapabilityList getCapabilityList() throws MediaManagerException
    {
        // An engine that has not started fails with code -2.
        if (!MediaTermination.isStarted())
            throw new MediaManagerException(-2, context.describeError(-2));
        int[] codecs = MediaTermination.getCodecs();
        MediaCapabilities.CapabilityElement[] elements = new MediaCapabilities.CapabilityElement[codecs.length];
        for (int i = 0; i < codecs.length; i++)
            elements[i] = new MediaCapabilities.CapabilityElement(codecs[i], codecs[i] == 18 ? 60 : 40);
        return new MediaCapabilities.CapabilityList(elements);
    }

    /* ======================= streams ======================= */

    /** An open RTP stream: its engine id, direction, call (callId <= 0: a service's stream). */
    static final class Stream
    {
        int id;
        boolean transmit;
        boolean multicast;
        int callId;
        LineIdentity call;
        int address;
        short port;
        int codec;
    }

    boolean hasServiceStreams()
    {
        synchronized (streams)
        {
            // Any record with callId 0 or less belongs to a service.
            for (int i = 0; i < streams.size(); i++)
                if (((Stream) streams.elementAt(i)).callId <= 0)
                    return true;
        }
        return false;
    }

    private short open(boolean transmit, boolean multicast, int callId, LineIdentity call, int address, short port, int codec)
            throws MediaManagerException
    {
        // Services may hold at most MAX_SERVICE_STREAMS per direction: a third transmit stream
        // fails with -25, a third receive stream with -26. Call streams have no such limit.
        if (callId <= 0)
        {
            int n = 0;
            synchronized (streams)
            {
                for (int i = 0; i < streams.size(); i++)
                {
                    Stream s = (Stream) streams.elementAt(i);
                    if (s.callId <= 0 && s.transmit == transmit)
                        n++;
                }
            }
            if (n >= MAX_SERVICE_STREAMS)
                throw new MediaManagerException(transmit ? -25 : -26, context.describeError(transmit ? -25 : -26));
        }
        // port & 0xffff reads the short as unsigned: port 40000 is held as -25536 and reaches the
        // engine as 40000 again.
        int id = MediaTermination.openStream(transmit, address, port & 0xffff, codec, multicast);
        if (id <= -1)
        {
            int code = MediaTermination.getLastError();
            throw new MediaManagerException(code, context.describeError(code));
        }
        Stream s = new Stream();
        s.id = id;
        s.transmit = transmit;
        s.multicast = multicast;
        s.callId = callId;
        s.call = call;
        s.address = address;
        s.port = port;
        s.codec = codec;
        // Recorded only after the engine accepted the stream, so a failed open leaves no record.
        streams.addElement(s);
        // Call streams are announced to every listener with local and remote addresses; the port
        // goes in the receive or the transmit slot by direction.
        if (callId > 0)
        {
            Object[] all = listenersCopy();
            for (int i = 0; i < all.length; i++)
                ((IMediaManagerListener) all[i]).onCallStarted(call, callId, id, IpAddress.toDotted(MediaTermination.getLocalIPv4Addr()),
                        IpAddress.toDotted(address), transmit ? 0 : port, transmit ? port : 0, codec, 20, codec, transmit ? 1 : 0, 0);
        }
        else if (!transmit && rxVolume >= 0)
        {
            // Example: a pending 50 percent with speakerVolumeMax 16 sets the speaker to 8; the
            // pending level is used once.
            speakerVolume = rxVolume * speakerVolumeMax / 100;
            MediaTermination.setVolume(2, speakerVolume);
            rxVolume = -1;
        }
        updateCallState();
        // The given port is returned as is.
        return port;
    }

    /** Closes the streams that match (callId 0 or less: the services' streams). */
    private void close(boolean rx, boolean tx, int callId)
    {
        // Matches are collected under the lock, walking backwards so removing one does not shift
        // records not yet visited; engine closing and listener calls follow outside it.
        Vector closed = new Vector();
        synchronized (streams)
        {
            for (int i = streams.size() - 1; i >= 0; i--)
            {
                Stream s = (Stream) streams.elementAt(i);
                // rx and tx choose the directions; callId 0 or less matches every service stream,
                // otherwise only that call's streams.
                if ((s.transmit ? tx : rx) && (callId <= 0 ? s.callId <= 0 : s.callId == callId))
                {
                    streams.removeElementAt(i);
                    closed.addElement(s);
                }
            }
        }
        for (int i = 0; i < closed.size(); i++)
        {
            Stream s = (Stream) closed.elementAt(i);
            MediaTermination.closeStream(s.id);
            if (s.callId > 0)
            {
                // lastActiveStream follows the last call stream closed, and onCallEnded is sent
                // once per closed call stream.
                lastActiveStream = s.id;
                Object[] all = listenersCopy();
                for (int j = 0; j < all.length; j++)
                    ((IMediaManagerListener) all[j]).onCallEnded(s.call, s.callId);
            }
        }
        updateCallState();
    }

    private void updateCallState()
    {
        // callActive is true while any call stream is open; the machine hears CALL_ACTIVE or
        // CALL_IDLE only when that flips.
        boolean active = false;
        synchronized (streams)
        {
            for (int i = 0; i < streams.size() && !active; i++)
                active = ((Stream) streams.elementAt(i)).callId > 0;
        }
        if (active != callActive)
        {
            callActive = active;
            mediaMgrSm.postEvent(active ? MediaMgrSM.CALL_ACTIVE : MediaMgrSM.CALL_IDLE);
        }
        updateStreamFeature();
    }

    private void updateStreamFeature()
    {
        boolean rx = false;
        boolean tx = false;
        synchronized (streams)
        {
            for (int i = 0; i < streams.size(); i++)
            {
                Stream s = (Stream) streams.elementAt(i);
                if (s.callId <= 0)
                {
                    rx |= !s.transmit;
                    tx |= s.transmit;
                }
            }
        }
        // Service streams decide first: both directions give RX_TX, one gives RX_ONLY or TX_ONLY;
        // with none, a video link that is up during a call gives VIEO, else 0.
        int state = rx && tx ? ServicesStreamFeature.RX_TX.getValue() : rx ? ServicesStreamFeature.RX_ONLY.getValue()
                : tx ? ServicesStreamFeature.TX_ONLY.getValue() : videoLinkUp && callActive ? ServicesStreamFeature.VIEO.getValue() : 0;
        if (streamFeature.getState() != state)
            streamFeature.setState(state);
    }

    short createRxStream(int groupId, int callId, LineIdentity call, int codec, int interval, short port, StreamHandle source,
            int[] remotes, int remoteCount, int intensity, short excessBandwidth, short keyLength, byte[] key, byte[] salt,
            int rfc2833, MixingMode mixingMode, MixingParty mixingParty) throws MediaManagerException
    {
        // Opens a unicast receive stream through open, which enforces the service limit and
        // announces call streams.
        return open(false, false, callId, call, source.getId(), port, codec);
    }

    void createTxStream(int groupId, int callId, LineIdentity call, StreamHandle destination, short port, int codec, int interval,
            boolean vad, int qos, int intensity, short excessBandwidth, short keyLength, byte[] key, byte[] salt, int rfc2833,
            MixingMode mixingMode, MixingParty mixingParty) throws MediaManagerException
    {
        open(true, false, callId, call, destination.getId(), port, codec);
    }

    void createMulticastRxStream(int groupId, int callId, int codec, int interval, StreamHandle group, short port, int volume)
            throws MediaManagerException
    {
        open(false, true, callId, LineIdentity.DEFAULT, group.getId(), port, codec);
    }

    void createMulticastTxStream(int groupId, int callId, int codec, int interval, StreamHandle group, short port, boolean vad)
            throws MediaManagerException
    {
        open(true, true, callId, LineIdentity.DEFAULT, group.getId(), port, codec);
    }

    /** Stops the services' receive and/or transmit streams. */
    void stopStream(boolean rx, boolean tx)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO))
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "stopStream rx=" + rx + " tx=" + tx + " by " + stopSource);
        // callId -1 selects every service stream in the chosen directions.
        close(rx, tx, -1);
        if (rx)
        {
            // After receive stops the speaker returns to its saved level, undoing a level set by a
            // service's receive stream, and all three device levels are sent to the engine.
            rxActive = multicastRxActive = receiveLocal = receiveRemote = rxStreamOpened = false;
            speakerVolume = speakerVolumeDefault;
            MediaTermination.setVolume(0, handsetVolume);
            MediaTermination.setVolume(1, headsetVolume);
            MediaTermination.setVolume(2, speakerVolume);
        }
        if (tx)
            txActive = multicastTxActive = sendLocal = sendRemote = false;
    }

    /** A service may open a stream of that kind (the engine has a channel left); else it answers. */
    boolean checkStreamResources(String uri, PushRequest request, boolean transmit)
    {
        // Same count as open uses; answering here gives the push the result No stream available
        // instead of an exception later.
        int n = 0;
        synchronized (streams)
        {
            for (int i = 0; i < streams.size(); i++)
                if (((Stream) streams.elementAt(i)).callId <= 0 && ((Stream) streams.elementAt(i)).transmit == transmit)
                    n++;
        }
        if (n < MAX_SERVICE_STREAMS)
            return true;
        request.addItemResult(uri, "No stream available", 1);
        return false;
    }

    static void access$1700(MediaManagerModel model, boolean rx, boolean tx)
    {
        // Static entry that stops the service streams of the chosen directions.
        model.stopStream(rx, tx);
    }

    static boolean access$2000(MediaManagerModel model, String uri, PushRequest request)
    {
        // A URI starting with RTPTx or RTPMTx counts as transmit; anything else, such as RTPRx: or
        // RTPMRx:, as receive.
        return model.checkStreamResources(uri, request, uri.startsWith("RTPTx") || uri.startsWith("RTPMTx"));
    }

    void closeChannels(int addressingMode)
    {
        // Addressing mode 1 leaves every stream open; any other value closes all of them.
        if (addressingMode != 1)
            closeAllChannels(false);
    }

    void closeAllChannels(boolean servicesOnly)
    {
        // Service streams go first; call ids are then copied under the lock and each is closed
        // outside it, since close takes the lock and edits the vector. A call with two streams
        // appears twice and the second close finds nothing.
        stopStream(true, true);
        if (!servicesOnly)
        {
            Vector calls = new Vector();
            synchronized (streams)
            {
                for (int i = 0; i < streams.size(); i++)
                    calls.addElement(new Integer(((Stream) streams.elementAt(i)).callId));
            }
            for (int i = 0; i < calls.size(); i++)
                close(true, true, ((Integer) calls.elementAt(i)).intValue());
        }
    }

    void activatePath(int path) throws MediaManagerException
    {
        MediaTermination.setAudioPath(path);
    }

    void deactivatePath(int path) throws MediaManagerException
    {
        // Switches to PATH_NONE only when that path is current, so releasing a path not in use
        // keeps the current one.
        if (MediaTermination.getAudioPath() == path)
            MediaTermination.setAudioPath(MediaTermination.PATH_NONE);
    }

    /* ======================= IMediaManagerStreaming ======================= */

    public short startReceive(int groupId, int callId, LineIdentity call, int payloadType, int interval, short port,
            IpAddress source, int[] remoteAddresses, int remoteCount, int intensity, short excessBandwidth, short keyLength,
            byte[] key, byte[] salt, int rfc2833PayloadType, MixingMode mixingMode, MixingParty mixingParty)
            throws MediaManagerException
    {
        // Wraps the source address in a StreamHandle whose id createRxStream passes to open.
        return createRxStream(groupId, callId, call, payloadType, interval, port, new StreamHandle(source.getAddress()),
                remoteAddresses, remoteCount, intensity, excessBandwidth, keyLength, key, salt, rfc2833PayloadType, mixingMode,
                mixingParty);
    }

    public void startTransmit(int groupId, int callId, LineIdentity call, IpAddress destination, short port, int payloadType,
            int packetPeriod, boolean vad, int qos, int intensity, short excessBandwidth, short keyLength, byte[] key,
            byte[] salt, int rfc2833PayloadType, MixingMode mixingMode, MixingParty mixingParty) throws MediaManagerException
    {
        createTxStream(groupId, callId, call, new StreamHandle(destination.getAddress()), port, payloadType, packetPeriod, vad,
                qos, intensity, excessBandwidth, keyLength, key, salt, rfc2833PayloadType, mixingMode, mixingParty);
    }

    public void closeReceive(int groupId, int callId, LineIdentity call, int count)
    {
        // Closes only this call's receive streams; a callId of 0 or less would close every
        // service's receive stream.
        close(true, false, callId);
    }

    public void closeTransmit(int groupId, int callId, LineIdentity call, int count)
    {
        close(false, true, callId);
    }

    private static int direction(ToneDirection direction)
    {
        // Maps the tone direction to the engine's direction code; any direction not listed, null
        // included, maps to 1.
        return direction == ToneDirection.NETWORK ? 2 : direction == ToneDirection.NETWORK_PCM ? 3
                : direction == ToneDirection.RFC2833 ? 4 : direction == ToneDirection.PCM_RFC2833_AUTO_SELECT ? 5
                : direction == ToneDirection.PCM_RFC2833_OR_INBAND ? 6 : 1;
    }

    private static void check(int result) throws MediaManagerException
    {
        // A result of -1 or less becomes an exception with the engine's last error and its
        // description.
        if (result <= -1)
        {
            int code = MediaTermination.getLastError();
            throw new MediaManagerException(code, MediaManager.getInstance().describeError(code));
        }
    }

    public void startTone(ToneType tone, ToneDirection direction, int streamId, boolean superimposed) throws MediaManagerException
    {
        // STOP stops the tone instead of starting one; currentTone changes only after the engine
        // accepted the tone, so a failure keeps the old value.
        if (tone == ToneType.STOP)
        {
            stopTone(tone, streamId);
            return;
        }
        check(MediaTermination.startTone(tone.getCode(), direction(direction)));
        currentTone = tone;
    }

    public void stopTone(ToneType tone, int streamId)
    {
        // STOP or the tone now recorded stops the engine tone; a request naming any other tone is
        // ignored.
        if (tone == ToneType.STOP || tone == currentTone)
        {
            MediaTermination.stopTone();
            currentTone = null;
        }
    }

    public void playTones(short count, short[] phases, int repeat, short[] envelopes, short[] waves, ToneDirection direction,
            boolean local) throws MediaManagerException
    {
        check(MediaTermination.playTones(phases, waves, envelopes, count, repeat));
    }

    public void ignoreEarlyMedia(boolean ignore, int groupId)
    {
        earlyMediaIgnored = ignore;
        MediaTermination.setConfiguration(7, ignore);
    }

    public void setSpeakerMode(boolean on)
    {
        mediaMgrSm.postEvent(on ? MediaMgrSM.SPEAKER_ON : MediaMgrSM.SPEAKER_OFF);
        // a call that ended before it opened a stream (as while ringing out) leaves the call as when its streams close
        if (!on && !callActive)
            mediaMgrSm.postEvent(MediaMgrSM.CALL_IDLE);
    }

    public void setDtmfLevel(int level)
    {
        MediaTermination.setDtmfLevel(level);
    }

    /* ======================= IMediaManagerUserInput ======================= */

    public synchronized void playTone(KeyEvent key, ToneDirection direction) throws MediaManagerException
    {
        // Each accepted digit is recorded and bumps dtmfBurstCount, so a pending burst end can
        // tell that a newer digit started.
        check(MediaTermination.startTone(key.character, direction(direction)));
        currentDigit = key.character;
        dtmfBurstCount++;
    }

    public synchronized void stopTone()
    {
        // Acts only while a digit sounds: a recorded call progress tone is restarted, otherwise
        // the engine's tone stops.
        if (currentDigit != 0)
        {
            currentDigit = 0;
            if (currentTone != null)
                MediaTermination.startTone(currentTone.getCode(), 1);
            else
                MediaTermination.stopTone();
        }
    }

    public void dtmfBurst(KeyEvent key, ToneDirection direction, int duration) throws MediaManagerException
    {
        final int burst;
        synchronized (this)
        {
            // The tone and the count are taken under one lock, so burst is this digit's number;
            // the daemon timer is created on first use.
            playTone(key, direction);
            burst = dtmfBurstCount;
            if (dtmfTimer == null)
                dtmfTimer = new Timer("DTMF", true);
        }
        // The delay is at least 1 ms; java.util.Timer rejects a negative delay, so a zero or
        // negative duration still ends the digit almost at once.
        dtmfTimer.schedule(new TimerTask()
        {
            public void run()
            {
                synchronized (MediaManagerModel.this)
                {
                    // Example: one digit gets count 5; if a second starts (count 6) before the
                    // first timer fires, 5 != 6, so the first burst leaves the second digit
                    // sounding.
                    if (burst == dtmfBurstCount)
                        stopTone();
                }
            }
        }, Math.max(duration, 1));
    }

    public void convertStarToPlus()
    {
        // Only a sounding '*' changes: the record becomes '+' and the engine plays '+' with
        // direction code 1.
        if (currentDigit == '*')
        {
            currentDigit = '+';
            MediaTermination.startTone('+', 1);
        }
    }

    /* ======================= LineCommands (the video unit) ======================= */

    public void subscribe(OverviewCommandProxy overview)
    {
        // Keeps the latest overview and forwards it; unsubscribe clears videoLink only for that
        // same overview.
        videoLink = overview;
        videoUnit.subscribe(overview);
    }

    public void unsubscribe(OverviewCommandProxy overview)
    {
        if (videoLink == overview)
            videoLink = null;
        videoUnit.unsubscribe(overview);
    }

    public void setCallState(LineIdentity call, CallState state)
    {
        videoUnit.setCallState(call, state);
    }

    public void setCallConnection(LineIdentity call, CallAgentView connection)
    {
        videoUnit.setCallConnection(call, connection);
    }

    /** The link to the video unit is up. */
    void notifyVideoLinkUp()
    {
        // Recomputes the stream feature so VIEO can appear while a call is active.
        videoLinkUp = true;
        updateStreamFeature();
    }
}
