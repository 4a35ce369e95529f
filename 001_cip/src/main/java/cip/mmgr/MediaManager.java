/*
 * Runs the media component for the phone: it starts the native MediaTermination layer, keeps it in
 * step with network and vendor settings, publishes media state as properties, and exposes the
 * hardware buttons as resources and features. onPreload starts MediaTermination and the
 * notification thread, subscribes to properties, creates properties and resources, and builds the
 * component whose model is stored in the static theMediaManagerModel. onStart enables the
 * resources, loads capabilities and applies the current configuration. onStop undoes both. The
 * inner thread blocks on MediaTermination for completion events and hands each one to the model,
 * its private manager or the video link callbacks held by the model.
 */
package cip.mmgr;

import cip.app.AppEvent;
import cip.app.ApplicationScreen;
import cip.app.ContextSettings;
import cip.app.Variant;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.LineIdentity;
import cip.comp.ComponentApplication;
import cip.input.userio.KeyAction;
import cip.io.DnsResolver;
import cip.io.StreamHandle;
import cip.logger.LogLevel;
import cip.midp.media.MediaUtil;
import cip.pool.ByteSwapper;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IPropertyListener$Dispatcher;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.system.ComponentStatus;
import cip.system.InterfaceProvider;
import cip.system.ManagerListener;
import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.NetworkRefresher;
import cip.system.QueueHandle;
import cip.system.QueueKey;
import cip.system.QueueProxy;
import cip.system.QueueTask;
import cip.system.Resource2;
import cip.system.SinkEndpoint;
import cip.system.SystemManager;
import cip.system.Timer2;
import cip.system.TimerListener;
import cip.system.WaitFailedException;
import cip.vieo.LineCommands;
import cip.vieo.OverviewCommandProxy;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class MediaManager extends ComponentApplication implements IPropertyListener, InterfaceProvider, TimerListener
{
  /**
   * Built during construction with this instance as both owner and SystemThread argument. It is
   * started by startMediaTermination only when not already running, and stopped by shutDown in
   * onStop.
   */
  private MediaManager.RingerDoneNotificationThread ringerDoneThread = new MediaManager.RingerDoneNotificationThread(this, this);
  /**
   * Set in onStart from the model's IMediaManager interface. Stays null until then.
   */
  private IMediaManager mediaManagerInterface;
  /**
   * Copied from the model in onStart. The notification thread calls ringerDone, icmpUnreachable,
   * mediaDone and getCapabilityList through it.
   */
  IMediaManagerPrivate privateManager;
  /**
   * Queue endpoint created in onStart for the TimerListener family. Timer2 posts its expiries here
   * and they arrive as timerFired. startTimer needs it to exist.
   */
  private QueueHandle eventHandler;
  /**
   * Created on the first startTimer call and reused afterwards. stopTimer cancels it but keeps the
   * object.
   */
  private Timer2 timer;
  /**
   * Reloaded from the model by the notification thread before each misc-command or flow-control
   * dispatch. Cleared when the video link goes down.
   */
  VideoCommandIF videoCallBack = null;
  /**
   * Reloaded from the model on every video link event, so a change in the model takes effect at
   * the next event.
   */
  OverviewCommandProxy videoLink;
  protected CallFeaturesProperty callFeatures;
  /**
   * Wraps resetListener in a QueueTask on this component's queue. It is registered with
   * vieoService in onPreload, and onStop removes it from both vieoService and the queue manager.
   */
  private cip.system.QueueProxy resetCallback;
  private cip.system.NetworkRefresher vieoService;
  /**
   * On a factory-reset status, deletes the stored audio path and wideband properties. onPreload
   * creates each of these only when absent, so the next preload rebuilds them with default values.
   */
  private final QueueKey resetListener = new QueueKey() {
    @Override
    public final void statusChanged(ComponentStatus p_status) {
      if (p_status.isFactoryResetRequested()) {
        try {
          PropertyManagerServices v_propertyMgr = SystemManager.getPropertyManager();
          v_propertyMgr.removeProperty("device.settings.mediamanager.audiopath.ringer");
          v_propertyMgr.removeProperty("device.settings.mediamanager.audiopath.speaker");
          v_propertyMgr.removeProperty("device.settings.mediamanager.audiopath.mic");
          v_propertyMgr.removeProperty("device.settings.mediamanager.widebandheadset");
          v_propertyMgr.removeProperty("device.settings.mediamanager.widebandhandset");
        }
        catch (PropertyException v_exc) {
          if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", v_exc.toString());
          }
        }
      }
    }
  };
  /**
   * Count of ints in capabilities. The notification thread loops use the literal 387, so a size
   * change has to be made in the array allocation and both loops as well.
   */
  private final int videoCapSize =387;
  /**
   * Filled in place from a capabilities-changed message and zeroed on the empty-capabilities
   * event. After each of these it is handed to the capabilities property as sample rates.
   */
  protected int[] capabilities = new int[387];

  /**
   * Hardware resources. All are created and registered in onPreload, enabled in onStart, and
   * disabled then unregistered in onStop.
   */
  private MediaResource onHookResource;
  private MediaResource offHookResource;
  private MediaResource headsetResource;
  private MediaResource speakerResource;
  private MediaResource muteResource;
  private Resource2 cameraResource;
  private Resource2 brightResource;
  private Resource2 zoomResource;
  private Resource2 panResource;
  private MediaResource volumeUpResource;
  private MediaResource volumeDownResource;
  /**
   * Features bound to the resources by name in bindFeature. Created in onPreload; speaker,
   * headset, mute and volume are activated in onStart.
   */
  private HookSwitchFeature onHookSwitchFeature;
  private HookSwitchFeature offHookSwitchFeature;
  /**
   * Published as device.mediamanager.hookswitchstate. It starts at ON_HOOK and is updated by
   * setOnHook, setOffHook and setFlashHook.
   */
  private IntegerProperty hookSwitchState;
  protected InputFeature headsetFeature;
  protected InputFeature speakerFeature;
  protected InputFeature muteFeature;
  protected MediaFeature volumeUpFeature;
  protected MediaFeature volumeDownFeature;

  /**
   * Created and registered in onStart, unregistered in onStop.
   */
  private MediaStimulusManager stimulusManager;

  /**
   * Static so that the notification thread, timerFired and the static getter can reach the model.
   * It is null until onPreload builds the component.
   */
  static MediaManagerModel theMediaManagerModel;
    /**
     * Set by the constructor, so it holds the most recently constructed MediaManager.
     */
    private static MediaManager instance;

  /**
   * Created in onPreload. It is set to null in onStop, after which getMessageSink returns null for
   * the ContextSettings family.
   */
  private MediaManagerComponent component;
  /**
   * Taken from the component in onPreload. onShow and onLostFocus touch the model's display only
   * once it is non-null.
   */
  private MediaManagerView view;
  /**
   * Delivers property events to propertyChanged on this component's queue. It must exist before
   * any addListener call that uses it, including the ones in initBandwidthProperties.
   */
  private SinkEndpoint propertyListener;

    /**
     * Get the global instance of the MediaManagerModel.
     */
    static MediaManagerModel getMediaManagerModel()
    {
      return theMediaManagerModel;
    }
    
    /**
     * Returns whichever MediaManager was constructed last, or null if none was.
     */
    static MediaManager getInstance() {
       return instance;
    }

  /**
   * Same object as getMediaManagerModel, reachable through an instance.
   */
  MediaManagerModel getModel() {
    return theMediaManagerModel;
  }

  public MediaManager()
  {
              // Only records the instance. All real setup is deferred to onPreload and onStart.
              instance = this;
  }

  @Override
  public int getApplicationType()
  {
    return 9;
  }

  @Override
  public void timerFired(Timer2 p_timer)
  {
    theMediaManagerModel.timerExpired();
  }

  /**
   * Cancellation needs no action, because stopTimer keeps the Timer2 object for reuse.
   */
  @Override
  public void timerCanceled(Timer2 p_timer)
  {
  }

  /**
   * Turns a MediaTermination error code into text for logging. Negative codes cover driver,
   * ringer, audio, mixer and channel failures, 0 is success, and codes from 1000 up cover the DSP
   * process and its IPC. For example, -25 gives "Media Termination out of free egress channels".
   * Codes with no case, such as 1011, fall to "Unknown error code".
   */
  String describeError(int code)
  {
    switch (code) {
    case -303:
      return "Media Termination mixer error in create window";
    case -302:
      return "Media Termination mixer error in register class name";
    case -301:
      return "Media Termination mixer unable to create thread";
    case -300:
      return "Media Termination mixer unable to create event";
    case -203:
      return "Media Termination audio error in echo cancel init";
    case -202:
      return "Media Termination audio selected device not found";
    case -201:
      return "Media Termination audio unable to create thread";
    case -200:
      return "Media Termination audio unable to create event";
    case -106:
      return "Media Termination ringer file not found";
    case -105:
      return "Media Termination ringer line out of range";
    case -104:
      return "Media Termination ringer out of queue request";
    case -103:
      return "Media Termination ringer unable to process ring off";
    case -102:
      return "Media Termination ringer selected device not found";
    case -101:
      return "Media Termination ringer unable to create thread";
    case -100:
      return "Media Termination ringer unable to create event";
    case -31:
      return "Media Termination Unable to get handle to main window";
    case -30:
      return "Media Termination Unable to open device driver";
    case -29:
      return "Media Termination requested file not found in jar file";
    case -28:
      return "Media Termination unable to add ingress channel";
    case -27:
      return "Media Termination unable to add egress channel";
    case -26:
      return "Media Termination out of free ingress channels";
    case -25:
      return "Media Termination out of free egress channels";
    case -24:
      return "Media Termination unable to find ingress channel";
    case -23:
      return "Media Termination unable to find egress channel";
    case -22:
      return "Media Termination unable to find conference";
    case -21:
      return "Media Termination conference create failed";
    case -20:
      return "Media Termination parameters out of range";
    case -19:
      return "Media Termination unable to find channel";
    case -18:
      return "Media Termination channel out of range";
    case -17:
      return "Media Termination sidetone mode out of range";
    case -16:
      return "Media Termination set mix mode failed";
    case -15:
      return "Media Termination DTMF digit out of range";
    case -14:
      return "Media Termination tone mix mode (direction) out of range";
    case -13:
      return "Media Termination device tone out of range";
    case -12:
      return "Media Termination audio control not started";
    case -11:
      return "Media Termination ringer configuration not set";
    case -10:
      return "Media Termination operation failed";
    case -9:
      return "Media Termination unable to create thread";
    case -8:
      return "Media Termination unable to create event";
    case -7:
      return "Media Termination unable to stop driver";
    case -6:
      return "Media Termination unable to start driver";
    case -5:
      return "Media Termination unable to update driver";
    case -4:
      return "Media Termination driver and dll versions not the same";
    case -3:
      return "Media Termination unable to find device driver";
    case -2:
      return "Media Termination not started";
    case -1:
      return "Media Termination Error";
    case  0:
      return "Media Termination OK";
    // 1000 and 1020 are marker entries that head a group of codes rather than describe one
    // failure.
    case  1000:
      return "catch-all non-fatal errors follow";
    case  1001:
      return "dsp process terminates by MediaTerminationStop (a normal exit)";
    case  1002:
      return "dsp process can not open a zsp driver";
    case  1003:
      return "dsp process can not map to shared memeory between sp and dsp (mips)";
    case  1004:
      return "libmt timeouts in a door call, no response from dsp to a synchonous command";
    // Codes 1005 to 1009 all return the same text, so the exact code is lost once it is described.
    case  1005:
      return "IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process)";
    case  1006:
      return "IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process)";
    case  1007:
      return "IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process)";
    case  1008:
      return "IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process)";
    case  1009:
      return "IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process)";
    case  1010:
      return "libmt try to access dsp before MedeaTerminationStart sucessfully open IPC doors";
    case  1020:
      return "catch-all non-fatal errors follow";
    case  1021:
      return "dsp process detects Bad user input in a MT command";
    case  1022:
      return "Not Used Error";
    case  1023:
      return "out of order";
    case  1024:
      return "libmt read file error (read response from dsp )";
    case  1025:
      return "dsp process determines another stream has been assigned with this channel already";
    case  1026:
      return "dsp process determines no channels avaliable for a new stream";
    case  1027:
      return "dsp process determines that libmt try to access/close a channel not opened before";
    case  1028:
      return "dsp process determines that libmt try to release a non-reserved stream";
    case  1029:
      return "resource is busy- e.g a) DTMF is playing for a digit b)a reserved channel still active";
    case  1030:
      return "channel limit exceeded";
    case  1031:
      return "codec is too complexed, relative to the available cpu time budget";
    case  1032:
      return "codec type is invalid or not same (forking is not possible)";
    case  1033:
      return "failed to open an dsp encoder or decoder (e.g. out of memory) ";
    default:
      return "Unknown error code";
    }
  }

  /**
   * Picks the feature by exact, case-sensitive match on the resource name. The names must match
   * those given to the MediaResource objects in onPreload. The camera, bright, zoom and pan
   * resources use other names, so they and any unknown resource change nothing.
   */
  public void bindFeature(ContextSettings settings, Resource2 resource, int index) {
    if (resource.getName().equals("speaker")) {
      speakerFeature.setSettings(settings);
      speakerFeature.setHelpIndex(index);
    } else if (resource.getName().equals("headset")) {
      headsetFeature.setSettings(settings);
      headsetFeature.setHelpIndex(index);
    } else if (resource.getName().equals("mute")) {
      muteFeature.setSettings(settings);
      muteFeature.setHelpIndex(index);
    } else if (resource.getName().equals("volumeup")) {
      volumeUpFeature.setSettings(settings);
      volumeUpFeature.setHelpIndex(index);
    } else if (resource.getName().equals("volumedown")) {
      volumeDownFeature.setSettings(settings);
      volumeDownFeature.setHelpIndex(index);
    } else if (resource.getName().equals("onhookswitch")) {
      onHookSwitchFeature.setSettings(settings);
      onHookSwitchFeature.setHelpIndex(index);
    } else if (resource.getName().equals("offhookswitch")) {
      offHookSwitchFeature.setSettings(settings);
      offHookSwitchFeature.setHelpIndex(index);
    }
  }

  /**
   * Detaches the settings only. The help index set by bindFeature or setFeatureHelpIndex is left
   * as it was.
   */
  public void clearFeature(Resource2 resource) {
    if (resource.getName().equals("speaker")) {
      speakerFeature.setSettings((ContextSettings)null);
    } else if (resource.getName().equals("headset")) {
      headsetFeature.setSettings((ContextSettings)null);
    } else if (resource.getName().equals("mute")) {
      muteFeature.setSettings((ContextSettings)null);
    } else if (resource.getName().equals("volumeup")) {
      volumeUpFeature.setSettings((ContextSettings)null);
    } else if (resource.getName().equals("volumedown")) {
      volumeDownFeature.setSettings((ContextSettings)null);
    } else if (resource.getName().equals("onhookswitch")) {
      onHookSwitchFeature.setSettings((ContextSettings)null);
    } else if (resource.getName().equals("offhookswitch")) {
      offHookSwitchFeature.setSettings((ContextSettings)null);
    }
  }

  /**
   * The hook-switch resources are not matched here, so their help index changes only through
   * bindFeature.
   */
  public void setFeatureHelpIndex(Resource2 resource, int index) {
    if (resource.getName().equals("speaker")) {
      speakerFeature.setHelpIndex(index);
    } else if (resource.getName().equals("headset")) {
      headsetFeature.setHelpIndex(index);
    } else if (resource.getName().equals("mute")) {
      muteFeature.setHelpIndex(index);
    } else if (resource.getName().equals("volumeup")) {
      volumeUpFeature.setHelpIndex(index);
    } else if (resource.getName().equals("volumedown")) {
      volumeDownFeature.setHelpIndex(index);
    }
  }

  /**
   * Returns the live array itself. Callers see later updates from the notification thread and can
   * overwrite its contents.
   */
  protected int[] getVideoCapabilities() {
    return capabilities;
  }

  private int ipv4ToInt(String addr)
  {
    int ip;
    try {
      int dot = addr.indexOf('.');
      // Each octet is parsed from the text between successive dots and shifted into place: 24,
      // then 16, then 8 bits. The last octet takes the rest of the string.
      ip = Integer.valueOf(addr.substring(0, dot)).intValue() << 24;

      int last = dot + 1;
      dot = addr.indexOf('.', last);
      ip += Integer.valueOf(addr.substring(last, dot)).intValue() << 16;

      last = dot + 1;
      dot = addr.indexOf('.', last);
      ip += Integer.valueOf(addr.substring(last, dot)).intValue() << 8;

      last = dot + 1;
      ip += Integer.valueOf(addr.substring(last)).intValue();
    }
    catch (StringIndexOutOfBoundsException e) {
      ip = 0;
    }
    return ip;
  }

  @Override
  public void propertyChanged(Property p_property)
  {
    // Looked up on every call, whatever property changed. It is needed only by the IP stacks
    // branch, to choose the mode passed to closeChannels.
    IPAddressingModeProperty v_addressingMode = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");

    // Pushes address changes into MediaTermination. startMediaTermination sets the starting
    // values, so this only has to apply later changes.
    if (p_property.getName().equals("device.settings.network.hostipaddress")) {
      MediaTermination.setLocalIPv4Addr(ipv4ToInt(((StringProperty)p_property).getValue()));
    } else if (p_property.getName().equals("device.settings.network.ipv6hostipaddress")) {
      MediaTermination.setLocalIPv6Addr(((StringProperty)p_property).getValue());
    } else if (p_property.getName().equals("device.settings.network.ipstacksstate")) {
      // One event can invalidate both stacks, and then both blocks run. The IPv4 block passes 0 to
      // closeChannels, or 2 when the addressing mode reports IPv4 mode. The IPv6 block passes 1,
      // or 2 when it reports IPv6 mode.
      if (!((IpStacksStateProperty)p_property).isIpv4Valid()) {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
          TraceDefaults.traceInterface.info(getClass().getName(), "?", "MediaManager: IPv4 not VALID - closing IPv4 ingress/egress channels");
        }
        int ip_mode = 0;
        if (v_addressingMode.isIpv4Mode()) {
          ip_mode = 2;
        }
        theMediaManagerModel.closeChannels(ip_mode);
      }
      if (!((IpStacksStateProperty)p_property).isIpv6Valid()) {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
          TraceDefaults.traceInterface.info(getClass().getName(), "?", "MediaManager: IPv6 not VALID - closing IPv6 ingress/egress channels");
        }
        int ip_mode = 1;
        if (v_addressingMode.isIpv6Mode()) {
          ip_mode = 2;
        }
        theMediaManagerModel.closeChannels(ip_mode);
      }
    }
    else if (p_property.getName().equals("device.settings.config.ipaddressingmode")) {
      DnsResolver.setAddressingMode(((IPAddressingModeProperty)p_property).getValue());
    }
    else if (p_property.getName().equals("device.settings.config.vendorconfig.rtpcontrolprotocol"))
    {
      // The RTCP flag is passed to MediaTermination as configuration item 4. onStart calls this
      // branch directly so the current value is applied at startup.
      MediaTermination.setConfiguration(4, ((BooleanProperty)p_property).getValue());
    }
    else if (p_property.getName().equals("device.settings.config.vendorconfig.sidetonelevel")) {
      MediaTermination.setSideToneLevel(((IntegerProperty)p_property).getValue());
    }
    else if ((p_property.getName().equals("device.settings.config.vendorconfig.handsetheadsetmonitor")) || (p_property.getName().equals("device.settings.config.vendorconfig.headsetenable")))
    {
      boolean monitor = false;
      boolean enabled = false;

      PropertyManagerServices service = SystemManager.getPropertyManager();
      if (p_property.getName().equals("device.settings.config.vendorconfig.handsetheadsetmonitor")) {
        monitor = ((BooleanProperty)p_property).getValue();
        enabled = ((BooleanProperty)service.getProperty("device.settings.config.vendorconfig.headsetenable")).getValue();
      } else if (p_property.getName().equals("device.settings.config.vendorconfig.headsetenable")) {
        enabled = ((BooleanProperty)p_property).getValue();
        monitor = ((BooleanProperty)service.getProperty("device.settings.config.vendorconfig.handsetheadsetmonitor")).getValue();
      }

      MediaTermination.setHandsetHeadsetMonitor(monitor && enabled);
      theMediaManagerModel.updateHeadsetMonitor();
    }
  }

  /**
   * Removal and addition events need no action. Only value changes are acted on.
   */
  @Override
  public void propertyRemoved(Property property)
  {
  }

  @Override
  public void propertyAdded(Property property)
  {
  }

  /**
   * Starts the native layer. A result of -1 or less counts as failure: getLastError is logged and
   * false is returned, with no addresses pushed and no thread started. On success the current IPv4
   * and IPv6 host addresses and the addressing mode are pushed, so that propertyChanged only has
   * to track later changes.
   */
  protected boolean startMediaTermination()
  {
    boolean status = false;

    int result = MediaTermination.start();

    if (result <= -1)
    {
      int errNo = MediaTermination.getLastError();
      if (TraceDefaults.checkLevel(LogLevel.INFO))
      {
        TraceDefaults.traceInterface.info(getClass().getName(), "?", "Unable to start MediaTermination (" + errNo + ")");
      }
    } else {
      status = true;
      StringProperty ipAddress = null;
      int defaultIp = 0;
      PropertyManagerServices service = SystemManager.getPropertyManager();

      IPAddressingModeProperty v_addressingMode = null;
      try {
        // A missing property or a PropertyException leaves the IPv4 address at 0. The IPv6 address
        // below falls back to "::" the same way.
        ipAddress = (StringProperty)service.getProperty("device.settings.network.hostipaddress");
        if (ipAddress != null)
          defaultIp = ipv4ToInt(ipAddress.getValue());
      }
      catch (PropertyException exc) {
        defaultIp = 0;
      }
      MediaTermination.setLocalIPv4Addr(defaultIp);

      String v_ipv6Address = "::";
      try {
        StringProperty v_strProperty = (StringProperty)service.getProperty("device.settings.network.ipv6hostipaddress");
        if (v_strProperty != null) {
          v_ipv6Address = v_strProperty.getValue();
        }
      }
      catch (PropertyException exc)
      {
        v_ipv6Address = "::";
      }

      MediaTermination.setLocalIPv6Addr(v_ipv6Address);
      v_addressingMode = (IPAddressingModeProperty)service.getProperty("device.settings.config.ipaddressingmode");
      DnsResolver.setAddressingMode(v_addressingMode.getValue());
      // The guard keeps the thread from being started twice if this method runs again.
      if (ringerDoneThread.isRunning() == false) {
        ringerDoneThread.start();
      }
    }
    return status;
  }

  @Override
  public boolean onPreload()
  {
    // If MediaTermination fails to start after a successful super.onPreload, the method returns
    // false and none of the subscriptions, properties or resources below are created.
    boolean result = super.onPreload();

    if (result && !startMediaTermination()) {
      result = false;
    } else {
    // Property events are routed through the queue manager, so propertyChanged runs on this
    // component's queue rather than on the thread that changed the property.
    propertyListener = getQueueManager().createEndpoint(new IPropertyListener$Dispatcher(this), IPropertyListener.propertyEventFamily);

    PropertyManagerServices service = SystemManager.getPropertyManager();
    // The vendor headset-enable and RTCP properties are subscribed in onStart, not here.
    service.addListener((IPropertyListener)propertyListener, "device.settings.network.hostipaddress");
    service.addListener((IPropertyListener)propertyListener, "device.settings.network.ipv6hostipaddress");
    service.addListener((IPropertyListener)propertyListener, "device.settings.network.ipstacksstate");

    service.addListener((IPropertyListener)propertyListener, "device.settings.config.ipaddressingmode");
    service.addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.sidetonelevel");
    service.addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.handsetheadsetmonitor");

    // Runtime state flags published for other components. Each starts at false, or at ON_HOOK for
    // the hook switch, on every preload.
    Property property = new BooleanProperty(false);
    SystemManager.getPropertyManager().addProperty(property, "device.mediamanager.speakeractive", false);

    property = new BooleanProperty(false);
    SystemManager.getPropertyManager().addProperty(property, "device.mediamanager.muteactive", false);

    hookSwitchState = new IntegerProperty(HookSwitchFeature.ON_HOOK.getValue());
    SystemManager.getPropertyManager().addProperty(hookSwitchState, "device.mediamanager.hookswitchstate", false);

    // The speaker, mic and ringer audio paths follow the same pattern: reuse the stored property
    // if it exists, otherwise create a default one, then listen for changes. resetListener deletes
    // these properties so that a reset recreates them here.
    AudioPathProperty audioPathProperty = null;
    if (service.propertyExists("device.settings.mediamanager.audiopath.speaker")) {
      audioPathProperty = (AudioPathProperty)service.getProperty("device.settings.mediamanager.audiopath.speaker");
    }
    else {
      audioPathProperty = new AudioPathProperty();
      service.addProperty(audioPathProperty, "device.settings.mediamanager.audiopath.speaker", true);
    }

    audioPathProperty.addListener((IPropertyListener)propertyListener);

    audioPathProperty = null;
    if (service.propertyExists("device.settings.mediamanager.audiopath.mic")) {
      audioPathProperty = (AudioPathProperty)service.getProperty("device.settings.mediamanager.audiopath.mic");
    }
    else {
      audioPathProperty = new AudioPathProperty();
      service.addProperty(audioPathProperty, "device.settings.mediamanager.audiopath.mic", true);
    }

    audioPathProperty.addListener((IPropertyListener)propertyListener);

    audioPathProperty = null;
    if (service.propertyExists("device.settings.mediamanager.audiopath.ringer")) {
      audioPathProperty = (AudioPathProperty)service.getProperty("device.settings.mediamanager.audiopath.ringer");
    }
    else {
      audioPathProperty = new AudioPathProperty();
      service.addProperty(audioPathProperty, "device.settings.mediamanager.audiopath.ringer", true);
    }
    audioPathProperty.addListener((IPropertyListener)propertyListener);

    // Must run after propertyListener is created, because both bandwidth properties subscribe with
    // it.
    initBandwidthProperties();

    // Created empty here. onStart fills in the capability list, and the notification thread
    // updates it later.
    if (!service.propertyExists("device.settings.mediamanager.capabilities")) {
      service.addProperty(new MediaCapabilitiesProperty(), "device.settings.mediamanager.capabilities", false);
    }

    // Created only when absent, so an existing headset state is kept across restarts.
    BooleanProperty headsetStateProperty = null;
    if (!SystemManager.getPropertyManager().propertyExists("device.mediamanager.headsetstate"))
    {
      headsetStateProperty = new BooleanProperty(false);
      SystemManager.getPropertyManager().addProperty(headsetStateProperty, "device.mediamanager.headsetstate", true);

    }

    property = new BooleanProperty(false);
    SystemManager.getPropertyManager().addProperty(property, "device.mediamanager.streamingfailure", false);

    property = new BooleanProperty(false);
    SystemManager.getPropertyManager().addProperty(property, "device.mediamanager.ringeractive", false);

    // These names are the keys that bindFeature and clearFeature match. The numeric argument is 0
    // for the two hook switches and a distinct value from 9000 to 9004 for the others.
    onHookResource = new MediaResource("onhookswitch", false, this, 0);

    offHookResource = new MediaResource("offhookswitch", false, this, 0);

    headsetResource = new MediaResource("headset", false, this, 9000);

    speakerResource = new MediaResource("speaker", false, this, 9002);

    muteResource = new MediaResource("mute", false, this, 9001);

    // The camera, bright, zoom and pan resources are plain Resource2 objects with no bound
    // feature. They are only registered and enabled.
    cameraResource = new Resource2("mediamanager.button.camera.resource", false);

    brightResource = new Resource2("mediamanager.button.bright.resource", false);

    zoomResource = new Resource2("mediamanager.button.zoom.resource", false);

    panResource = new Resource2("mediamanager.button.pan.resource", false);

    volumeUpResource = new MediaResource("volumeup", false, this, 9003);

    volumeDownResource = new MediaResource("volumedown", false, this, 9004);


    SystemManager.registerModule(onHookResource);
    SystemManager.registerModule(offHookResource);
    SystemManager.registerModule(headsetResource);
    SystemManager.registerModule(speakerResource);
    SystemManager.registerModule(muteResource);
    SystemManager.registerModule(cameraResource);
    SystemManager.registerModule(brightResource);
    SystemManager.registerModule(zoomResource);
    SystemManager.registerModule(panResource);
    SystemManager.registerModule(volumeUpResource);
    SystemManager.registerModule(volumeDownResource);


    // The component builds the model and the view. The model has to be stored before the
    // registerModuleClass calls, the feature setters below and any notification thread event that
    // reaches for it.
    component = new MediaManagerComponent(this);
    theMediaManagerModel = (MediaManagerModel)component.getModel();
    view = (MediaManagerView)component.getView();

    // The one model object is registered as the provider of five separate interfaces.
    SystemManager.registerModuleClass(IMediaManagerUserInput.class, theMediaManagerModel);

    SystemManager.registerModuleClass(LineCommands.class, theMediaManagerModel);

    SystemManager.registerModuleClass(IMediaManagerMultiMedia.class, theMediaManagerModel);

    SystemManager.registerModuleClass(IMediaManager.class, theMediaManagerModel);

    SystemManager.registerModuleClass(IMediaManagerStreaming.class, theMediaManagerModel);

    // The headset, speaker and mute features start as STATE_INACTIVE. onStart activates them from
    // the vendor config, except mute, which it always activates.
    onHookSwitchFeature = new HookSwitchFeature("", true, 0, "onhookswitch", "onhookswitch");
    offHookSwitchFeature = new HookSwitchFeature("", true, 0, "offhookswitch", "offhookswitch");
    headsetFeature = new InputFeature("", false, 2, InputFeature.STATE_INACTIVE.getValue(), null, "headset");

    speakerFeature = new InputFeature("", false, 2, InputFeature.STATE_INACTIVE.getValue(), null, "speaker");

    muteFeature = new InputFeature("", false, 2, InputFeature.STATE_INACTIVE.getValue(), null, "mute");

    volumeUpFeature = new MediaFeature("", false, 0, null, "volumeup");

    volumeDownFeature = new MediaFeature("", false, 0, null, "volumedown");



    // Only the hook-switch, speaker, headset and mute features are handed to the model. The volume
    // features are driven only through this class.
    theMediaManagerModel.setHookSwitchFeature(onHookSwitchFeature, offHookSwitchFeature);
    theMediaManagerModel.setSpeakerFeature(speakerFeature);
    theMediaManagerModel.setHeadsetFeature(headsetFeature);
    theMediaManagerModel.setMuteFeature(muteFeature);
    // With its features set, the model is handed to the display through the component's context.
    theMediaManagerModel.getFeature().setData(theMediaManagerModel);

    // vieoService is kept so that onStop can remove resetCallback from it.
    NetworkRefresher st = (NetworkRefresher)SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class);

    vieoService = st;
    resetCallback = (QueueProxy)getQueueManager().createEndpoint(new QueueTask(this.resetListener), QueueKey.family);

    st.subscribe(resetCallback);
    }
    return result;
  }

  /**
   * Removes the property stored under the older name headsetwideband if it exists, then makes sure
   * the headset and handset wideband properties exist and are being listened to. The handset
   * default comes from the manufacturing bit that MediaTermination reports.
   */
  private final void initBandwidthProperties()
  {
    if (SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.headsetwideband"))
    {
      SystemManager.getPropertyManager().removeProperty("device.settings.mediamanager.headsetwideband");
    }

    initWideBandHeadsetBandwidthProperty("device.settings.mediamanager.widebandheadset");
    initWideBandHandsetBandwidthProperty("device.settings.mediamanager.widebandhandset", isMfgBitWidebandHandsetEnabled());
  }

  public static boolean isMfgBitWidebandHandsetEnabled()
  {
    return MediaTermination.isMfgBitWidebandHandsetEnabled();
  }

  /**
   * Acts only when given the widebandheadset name. Any other name does nothing.
   */
  private final void initWideBandHeadsetBandwidthProperty(String p_propertyName)
  {
    PropertyManagerServices service = SystemManager.getPropertyManager();
    if (p_propertyName.equals("device.settings.mediamanager.widebandheadset"))
    {
      WidebandHeadsetProperty headsetProperty = null;
      if (service.propertyExists(p_propertyName))
      {
        headsetProperty = (WidebandHeadsetProperty)service.getProperty(p_propertyName);
      }
      else
      {
        headsetProperty = new WidebandHeadsetProperty();
        service.addProperty(headsetProperty, p_propertyName, true);
      }

      headsetProperty.addListener((IPropertyListener)propertyListener);
    }
  }

  /**
   * An existing property keeps its stored value. p_default is used only when the property has to
   * be created.
   */
  private final void initWideBandHandsetBandwidthProperty(String p_propertyName, boolean p_default)
  {
    PropertyManagerServices service = SystemManager.getPropertyManager();
    BooleanProperty handsetProperty = null;
    if (service.propertyExists(p_propertyName))
    {
      handsetProperty = (BooleanProperty)service.getProperty(p_propertyName);
    }
    else
    {
      handsetProperty = new BooleanProperty(p_default);
      service.addProperty(handsetProperty, p_propertyName, true);
    }

    handsetProperty.addListener((IPropertyListener)propertyListener);
  }

  /**
   * Runs after onPreload, which built the model, the resources and propertyListener. It registers
   * tracing, enables the resources, activates the component and stimulus manager, loads
   * capabilities, then applies the vendor settings to MediaTermination, the model and the
   * features.
   */
  @Override
  protected boolean initialize()
  {
    boolean result = super.initialize();

    if (result) {
      TraceDefaults.traceManager.register(TraceDefaults.category, TraceDefaults
        .listener);
      // Has to exist before any startTimer call, because the Timer2 is built on it.
      eventHandler = (QueueHandle)getQueueManager().createEndpoint(new ManagerListener(this), TimerListener.family);

      onHookResource.setEnabled(true);
      offHookResource.setEnabled(true);
      headsetResource.setEnabled(true);
      speakerResource.setEnabled(true);
      muteResource.setEnabled(true);
      cameraResource.setEnabled(true);
      brightResource.setEnabled(true);
      zoomResource.setEnabled(true);
      panResource.setEnabled(true);
      volumeUpResource.setEnabled(true);
      volumeDownResource.setEnabled(true);



      component.activate();
      stimulusManager = new MediaStimulusManager(this);

      stimulusManager.register();

      mediaManagerInterface = ((IMediaManager)theMediaManagerModel.getInterface(IMediaManager.class));

      privateManager = theMediaManagerModel.privateManager;

      callFeatures = ((CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled"));
      try
      {
        // If the model cannot produce its capability list, onStart returns false at once. The
        // vendor property listeners, applyConfiguration and feature activation below are then
        // skipped.
        MediaCapabilitiesProperty capProperty = (MediaCapabilitiesProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.capabilities");

        MediaCapabilities.CapabilityList capList = theMediaManagerModel.getCapabilityList();

        capProperty.setCapabilityList(capList);

        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
          TraceDefaults.traceInterface.info(getClass().getName(), "?", capList.toString());
        }
      }
      catch (MediaManagerException e) {
        if (TraceDefaults.checkLevel(LogLevel.ERROR)) {
          TraceDefaults.traceInterface.error(getClass().getName(), "?", "Can't load the MediaManager because getMediaCapabilityList failed.");

          TraceDefaults.traceInterface.logException(e);
        }
        return false;
      }

      BooleanProperty speakerEnableProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.speakerenable");

      BooleanProperty headsetEnableProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.headsetenable");

      BooleanProperty rtcpProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.rtpcontrolprotocol");

      speakerEnableProp.addListener((IPropertyListener)propertyListener);
      headsetEnableProp.addListener((IPropertyListener)propertyListener);
      rtcpProp.addListener((IPropertyListener)propertyListener);

      // Called directly so the current values take effect now instead of waiting for a change. The
      // headset-enable call recomputes the monitor flag and the RTCP call sets configuration item
      // 4. speakerenable has no branch in propertyChanged.
      propertyChanged(speakerEnableProp);
      propertyChanged(headsetEnableProp);
      propertyChanged(rtcpProp);

      theMediaManagerModel.applyConfiguration();

      // Speaker and headset features follow the vendor enable flags. Mute and the volume keys are
      // always active.
      speakerFeature.setActive(speakerEnableProp.getValue());
      headsetFeature.setActive(headsetEnableProp.getValue());
      muteFeature.setActive(true);
      volumeUpFeature.setActive(true);
      volumeDownFeature.setActive(true);

      if (headsetEnableProp.getValue()) {
        theMediaManagerModel.enableHeadsetAudio();
      }
    }
    return result;
  }

  @Override
  public void onStop()
  {
    // The property listener is removed first, so propertyChanged cannot run while the rest is torn
    // down.
    getQueueManager().releaseEndpoint(propertyListener);

    onHookResource.setEnabled(false);
    offHookResource.setEnabled(false);
    headsetResource.setEnabled(false);
    speakerResource.setEnabled(false);
    muteResource.setEnabled(false);
    cameraResource.setEnabled(false);
    brightResource.setEnabled(false);
    zoomResource.setEnabled(false);
    panResource.setEnabled(false);
    volumeUpResource.setEnabled(false);
    volumeDownResource.setEnabled(false);



    SystemManager.unregisterModule(onHookResource);
    SystemManager.unregisterModule(offHookResource);
    SystemManager.unregisterModule(headsetResource);
    SystemManager.unregisterModule(speakerResource);
    SystemManager.unregisterModule(muteResource);
    SystemManager.unregisterModule(cameraResource);
    SystemManager.unregisterModule(brightResource);
    SystemManager.unregisterModule(zoomResource);
    SystemManager.unregisterModule(panResource);
    SystemManager.unregisterModule(volumeUpResource);
    SystemManager.unregisterModule(volumeDownResource);
    component.deactivate();
    stimulusManager.unregister();

    // provokeShutDown cancels the blocking waitForCompletedRing, which lets the thread loop leave
    // its wait.
    ringerDoneThread.shutDown();
    component = null;
    getQueueManager().releaseEndpoint(eventHandler);
    // resetCallback is removed from vieoService before the queue listener is removed, so no status
    // change is posted to a removed endpoint.
    vieoService.unsubscribe(resetCallback);
    getQueueManager().releaseEndpoint(resetCallback);

    TraceDefaults.traceManager.unregister(TraceDefaults.category);

    super.onStop();
  }

  /**
   * The first call creates a Timer2 on eventHandler. Later calls reschedule that same timer with
   * the new time. eventHandler must have been created by onStart.
   */
  protected void startTimer(int theTime)
  {
    if (timer == null)
      timer = new Timer2(eventHandler, theTime, 1, null);
    else {
      timer.reschedule(theTime);
    }
  }

  /**
   * Cancels only. The object stays, so the next startTimer reschedules it instead of creating a
   * new one.
   */
  protected void stopTimer()
  {
    if (timer != null)
      timer.cancel();
  }

  @Override
  protected void onShow(ApplicationScreen newScreen)
  {
    if (view != null)
      theMediaManagerModel.resumeDisplay();
  }

  @Override
  protected void onMinimized(ApplicationScreen screen)
  {
  }

  /**
   * Display updates are suspended before focus is given up. onShow resumes them.
   */
  @Override
  protected void onLostFocus(ApplicationScreen oldScreen, boolean screenShowing)
  {
    if (view != null)
      theMediaManagerModel.suspendDisplay();
    yieldFocus();
  }

  @Override
  protected void setHelpIndexes()
  {
  }

  @Override
  protected Object getCustomView()
  {
    return null;
  }

  @Override
  public int getDefaultFlags()
  {
    return -1;
  }

  /**
   * ContextSettings messages go to the component. All other families use the default sink.
   */
  @Override
  public MessageSink createSink(MessageFamily family)
  {
    if (family.equals(ContextSettings.family)) {
      return component;
    }
    return super.createSink(family);
  }

  /**
   * The model is told first and the published property is updated second, so listeners of
   * hookswitchstate see the state the model has already processed. setOffHook and setFlashHook
   * follow the same order.
   */
  protected void setOnHook()
  {
    theMediaManagerModel.hookSwitch(HookSwitchFeature.ON_HOOK.getValue());
    hookSwitchState.setValue(HookSwitchFeature.ON_HOOK.getValue());
  }

  protected void setOffHook()
  {
    theMediaManagerModel.hookSwitch(HookSwitchFeature.OFF_HOOK.getValue());
    hookSwitchState.setValue(HookSwitchFeature.OFF_HOOK.getValue());
  }

  protected void setFlashHook()
  {
    theMediaManagerModel.hookSwitch(HookSwitchFeature.FLASH_HOOK.getValue());
    hookSwitchState.setValue(HookSwitchFeature.FLASH_HOOK.getValue());
  }

  /**
   * The bind methods attach a Variant to the matching feature. They do not touch the settings or
   * help index set by bindFeature.
   */
  protected void bindHeadset(Variant variant)
  {
    headsetFeature.setVariant(variant);
  }

  protected void bindSpeaker(Variant variant)
  {
    speakerFeature.setVariant(variant);
  }

  protected void bindMute(Variant variant)
  {
    muteFeature.setVariant(variant);
  }

  protected void bindVolumeUp(Variant variant)
  {
    volumeUpFeature.setVariant(variant);
  }

  protected void bindVolumeDown(Variant variant)
  {
    volumeDownFeature.setVariant(variant);
  }

  /**
   * The hook switch and the audio keys, as the stimulus manager reports them. A key going down
   * drives the model's audio state; the key's feature is then invoked for the holder of its
   * resource with the reason of the key phase. The volume and mute keys drive the audio state only
   * while no holder has taken them, and a disabled key does nothing.
   */
  void handleOffHook()
  {
    setOffHook();
  }

  void handleOnHook()
  {
    setOnHook();
  }

  void handleHookFlash()
  {
    setFlashHook();
  }

  void onSpeakerKey(KeyAction action)
  {
    onMediaKey(speakerFeature, action, MediaMgrSM.SPEAKER_KEY, true);
  }

  void onHeadsetKey(KeyAction action)
  {
    onMediaKey(headsetFeature, action, MediaMgrSM.HEADSET_KEY, true);
  }

  void onMuteKey(KeyAction action)
  {
    onMediaKey(muteFeature, action, MediaMgrSM.MUTE_KEY, false);
  }

  void onVolumeUpKey(KeyAction action)
  {
    onMediaKey(volumeUpFeature, action, MediaMgrSM.VOLUME_UP, false);
  }

  void onVolumeDownKey(KeyAction action)
  {
    onMediaKey(volumeDownFeature, action, MediaMgrSM.VOLUME_DOWN, false);
  }

  private void onMediaKey(MediaFeature feature, KeyAction action, int event, boolean always)
  {
    if (feature == null || !feature.isEnabled())
      return;
    if (action == KeyAction.PRESS && (always || feature.getContext() == null))
      theMediaManagerModel.mediaKey(event);
    feature.invoke(action == KeyAction.PRESS ? AppEvent.REASON_DOWN : action == KeyAction.RELEASE ? AppEvent.REASON_UP
        : action == KeyAction.REPEAT ? AppEvent.REASON_CANCEL : AppEvent.REASON_LONG);
  }

  /**
   * Background loop that turns MediaTermination completion events into calls on the owner, its
   * private manager and the model's callbacks. It runs off the component queue, so the model
   * fields it reads and clears are shared with the component's own thread.
   */
  private class RingerDoneNotificationThread extends cip.system.SystemThread
  {
    final MediaManager owner;

    protected void log(String s)
    {
      if (TraceDefaults.checkLevel(LogLevel.DEBUG))
        TraceDefaults.traceInterface.debug(getClass().getName(), "?", s);
    }

    /**
     * arg1 is passed to SystemThread together with the thread name. owner is the MediaManager
     * whose fields the loop reads and writes.
     */
    RingerDoneNotificationThread(MediaManager owner, MediaManager arg1) {
      super(arg1, "Media Manager");
      this.owner = owner;
    }

    /**
     * Wakes a pending waitForCompletedRing so a shutdown does not stay blocked in it.
     */
    @Override
    protected void provokeShutDown()
    {
      MediaTermination.cancelWaitForCompletedRing();
    }

    @Override
    public boolean canRun()
    {
      // Prepares the native wait before execute starts looping. This always reports that the
      // thread may run.
      MediaTermination.initWaitForCompletedRing();

      return true;
    }

    /**
     * Each pass blocks for one event. A null result, or any system state other than 3, is logged
     * and the event is dropped rather than queued. Otherwise eventNumber selects the handler.
     * Exceptions from the private manager are traced and the loop continues.
     */
    @Override
    protected void execute() {
      while (isRunning()) {
        RingerDone rdone = (RingerDone)MediaTermination.waitForCompletedRing();

        if ((rdone == null) || (SystemManager.getSystemState() != 3)) {
          if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            String rdoneString = (rdone == null) ? "rdone == NULL" : new StringBuilder().append("rdone.uData=").append(String.valueOf(rdone.uData)).toString();

            TraceDefaults.traceInterface.info(getClass().getName(), "?", new StringBuilder().append("Not processing RingerDoneEvent. ").append(rdoneString).append(", SystemState=").append(SystemManager.getSystemState()).toString());
          }
        }
        else {
          log("Processing RingerDone event=0x" + Integer.toHexString(rdone.eventNumber));

          switch (rdone.eventNumber) {
          // Ringer completion: the ringer number and uData are passed to the private manager.
          case 1:
            try {
              owner.privateManager.ringerDone(rdone.ringerNumber, rdone.uData);
            }
            catch (MediaManagerException e)
            {
              if (TraceDefaults.checkLevel(LogLevel.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", new StringBuilder().append("Media Manager Exception!").append(e
                  .toString()).toString());
            }
            catch (WaitFailedException e)
            {
              if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", new StringBuilder().append("Media Manager Exception!").append(e
                  .toString()).toString());
              }
            }
            break;
          case 3:
            try {
              // The private manager is told first. The trace only appears when that call did not
              // throw.
              owner.privateManager.icmpUnreachable();
              if (TraceDefaults.checkLevel(LogLevel.INFO))
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "ICMP UNREACHABLE!!!");
            }
            catch (MediaManagerException e)
            {
              if (TraceDefaults.checkLevel(LogLevel.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", new StringBuilder().append("Media Manager Exception!").append(e
                  .toString()).toString());
            }
            catch (WaitFailedException e)
            {
              if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", new StringBuilder().append("Media Manager Exception!").append(e
                  .toString()).toString());
              }
            }
            break;
          case 4:
            try {
              owner.privateManager.mediaDone();
            }
            catch (MediaManagerException e)
            {
              if (TraceDefaults.checkLevel(LogLevel.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", new StringBuilder().append("Media Manager Exception!").append(e
                  .toString()).toString());
            }
            catch (WaitFailedException e)
            {
              if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", new StringBuilder().append("Media Manager Exception!").append(e
                  .toString()).toString());
              }
            }

            break;
          // The event's uData is passed straight to MediaUtil.processData.
          case 6:
            MediaUtil.processData(rdone.uData);

            break;
          // Video link up: the link is reloaded from the model, enabled, and the model notified.
          // If the model has no link, the event does nothing.
          case 14:
            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
              TraceDefaults.traceInterface.info(getClass().getName(), "?", "VIEO CVL_LINK_UP received");
            }
            owner.videoLink = MediaManager.theMediaManagerModel.videoLink;
            if (owner.videoLink != null) {
              owner.videoLink.enable();
              MediaManager.theMediaManagerModel.notifyVideoLinkUp();
            }
            break;
          // Video link down: the link is disabled and the owner's videoCallBack cleared. The
          // model's callback is untouched and is reloaded at the next message.
          case 15:
            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
              TraceDefaults.traceInterface.info(getClass().getName(), "?", "VIEO CVL_LINK_DOWN received");
            }
            owner.videoLink = MediaManager.theMediaManagerModel.videoLink;
            if (owner.videoLink != null) {
              owner.videoLink.disable();
              owner.videoCallBack = null;
            }
            break;
          case 18:
            // Message IDs compared against the first int of the payload. A status of -1 means the
            // bytes could not be fetched, and nothing is parsed.
            int typeMiscCommand = 10;
            int typeHangUp = 20;
            int typeAnswerCall = 21;
            int typeMakeCall = 19;
            int typeEgressAck = 6;
            int typePortRes = 32;
            int typeFlowControl = 11;
            int typeCapabilitiesChanged = 3;
            if (rdone.status == -1) {
              if (TraceDefaults.checkLevel(LogLevel.ERROR))
                TraceDefaults.traceInterface.error(getClass().getName(), "?", "Could not retrieve CAST msg bytes");
            }
            else
            {
              // Every 32-bit field is read with DataInputStream.readInt, which is big-endian, then
              // passed through ByteSwapper.reverseInt. Fields must be read in exactly the order
              // laid out below.
              ByteArrayInputStream byteIn = new ByteArrayInputStream(rdone.byteStream);

              DataInputStream dataIn = new DataInputStream(byteIn);
              try {
                int msgID = ByteSwapper.reverseInt(dataIn.readInt());

                log("MM: INCOMING_CAST_MSG_STREAM  msgId=0x" + Integer.toHexString(msgID));
                // Egress ack layout: ack number, stream handle, port, error, then one trailing int
                // that is read and discarded. The stream handle is the only field not passed
                // through reverseInt. The callback fires once and is then cleared, so an ack that
                // arrives with no callback is dropped.
                if (msgID == typeEgressAck) {
                  log("MM: MULTI_MEDIA_EGRESS_ACK rcvd");
                  StreamHandle streamRef = null;
                  Short port = null;
                  int ackNumber = ByteSwapper.reverseInt(dataIn.readInt());
                  streamRef = new StreamHandle(dataIn.readInt());
                  // The port is cut to a short, so values above 32767 come out negative. For
                  // example, 40000 becomes -25536.
                  port = new Integer(ByteSwapper.reverseInt(dataIn.readInt())).shortValue();
                  int error = ByteSwapper.reverseInt(dataIn.readInt());
                  ByteSwapper.reverseInt(dataIn.readInt());
                  if (MediaManager.theMediaManagerModel.egressAckCallback != null) {
                    MediaManager.theMediaManagerModel.egressAckCallback.openChannelAck(ackNumber, streamRef, port.shortValue(), error);
                    MediaManager.theMediaManagerModel.egressAckCallback = null;
                  }
                }
                else if (msgID == typeMiscCommand) {
                  log("MM: VIEO MISC_COMMAND rcvd");
                  owner.videoCallBack = MediaManager.theMediaManagerModel.videoCallBack;
                  // With no callback the payload is not read further. Otherwise the layout is
                  // addressing mode, count, dataLength, command and nine data ints. data[9] is
                  // always 0, and dataLength is handed over wrapped in a LineIdentity.
                  if (owner.videoCallBack == null) {
                    log("  ..leaving, videoCallBack == null");
                  } else {
                    int[] data = new int[10];
                    int addressingMode = ByteSwapper.reverseInt(dataIn.readInt());

                    int count = ByteSwapper.reverseInt(dataIn.readInt());
                    int dataLength = ByteSwapper.reverseInt(dataIn.readInt());
                    int command = ByteSwapper.reverseInt(dataIn.readInt());
                    for (int i = 0; i < 9; i++) {
                      data[i] = ByteSwapper.reverseInt(dataIn.readInt());
                    }
                    data[9] = 0;

                    owner.videoCallBack.onMiscCommand(addressingMode, count, new LineIdentity(dataLength), command, data);
                  }

                }
                else if (msgID == typeCapabilitiesChanged) {
                  log("MM: CAPABILITYIES_CHANGED rcvd");

                  // Overwrites owner.capabilities in place with 387 ints. A shorter payload makes
                  // readInt throw part-way, which leaves the array partly updated and skips the
                  // property update. That exception is caught below.
                  for (int i = 0; i < 387; i++) {
                    owner.capabilities[i] = ByteSwapper.reverseInt(dataIn.readInt());
                  }
                  MediaCapabilitiesProperty capProperty = (MediaCapabilitiesProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.capabilities");

                  // The property gets the private manager's current list plus the new sample
                  // rates. setPropertyChanged then notifies its listeners.
                  capProperty.setCapabilityList(owner.privateManager.getCapabilityList());
                  capProperty.setSampleRates(owner.capabilities);
                  capProperty.setPropertyChanged();
                }
                else if (msgID == typeMakeCall) {
                  // Reads a fixed 24-byte label into a String using the platform charset, without
                  // its NUL padding, then discards one trailing int. The string is relayed to the
                  // video link as event 1.
                  byte[] label = new byte[24];
                  dataIn.read(label, 0, 24);
                  String callString = new String(label).trim();

                  ByteSwapper.reverseInt(dataIn.readInt());
                  log("MM: VIEO MAKE_CALL call string=" + callString);

                  owner.videoLink = MediaManager.theMediaManagerModel.videoLink;
                  if ((owner.videoLink != null) && (callString != null))
                    owner.videoLink.relayEvent(1, callString);
                }
                else if (msgID == typeHangUp)
                {
                  // A single call handle is read, wrapped in a LineIdentity and forwarded to the
                  // video link if the model has one. The answer-call message below has the same
                  // layout.
                  int callHandle = ByteSwapper.reverseInt(dataIn.readInt());
                  log("MM: VIEO HANG_UP_CALL call handle=" + callHandle);
                  owner.videoLink = MediaManager.theMediaManagerModel.videoLink;
                  if (owner.videoLink != null) {
                    owner.videoLink.connectCall(new LineIdentity(callHandle));
                  }
                }
                else if (msgID == typeAnswerCall)
                {
                  int callHandle = ByteSwapper.reverseInt(dataIn.readInt());
                  log("MM: VIEO ANSWER_CALL call handle=" + callHandle);
                  owner.videoLink = MediaManager.theMediaManagerModel.videoLink;
                  if (owner.videoLink != null)
                    owner.videoLink.disconnectCall(new LineIdentity(callHandle));
                }
                else if (msgID == typeFlowControl)
                {
                  log("MM: VIEO_FLOW_CONTROL rcvd");
                  // Layout: addressing mode, line handle, flow direction, video rate. The flow
                  // direction is passed in a LineIdentity, and nothing is sent when no callback is
                  // set.
                  int addressingMode = ByteSwapper.reverseInt(dataIn.readInt());

                  int lineHandle = ByteSwapper.reverseInt(dataIn.readInt());

                  int flowDirection = ByteSwapper.reverseInt(dataIn.readInt());

                  int videoRate = ByteSwapper.reverseInt(dataIn.readInt());
                  owner.videoCallBack = MediaManager.theMediaManagerModel.videoCallBack;
                  if (owner.videoCallBack != null) {
                    owner.videoCallBack.onFlowControl(addressingMode, lineHandle, new LineIdentity(flowDirection), videoRate);
                  }
                }
                else if (msgID == typePortRes) {
                  // Layout: addressing mode, media type, ack number, error, 16 raw address bytes,
                  // RTP port, RTCP port, codec. The StreamHandle is built from the error value and
                  // the address bytes. Both ports are cut to shorts, and the callback fires once
                  // and is then cleared, as for the egress ack.
                  log("MM: VIEO_PORT_RES rcvd");
                  byte[] ipBytes = new byte[16];
                  StreamHandle streamRef = null;
                  Short rtpPort = null;
                  Short rtcpPort = null;
                  int addressingMode = ByteSwapper.reverseInt(dataIn.readInt());

                  int mediaType = ByteSwapper.reverseInt(dataIn.readInt());

                  int ackNumber = ByteSwapper.reverseInt(dataIn.readInt());

                  int error = ByteSwapper.reverseInt(dataIn.readInt());

                  dataIn.read(ipBytes);
                  log("MM: VIEO PORT_RES ipBytes=" + ipBytes);
                  streamRef = new StreamHandle(error, ipBytes);

                  rtpPort = new Integer(ByteSwapper.reverseInt(dataIn.readInt())).shortValue();

                  rtcpPort = new Integer(ByteSwapper.reverseInt(dataIn.readInt())).shortValue();

                  int codec = ByteSwapper.reverseInt(dataIn.readInt());

                  if (MediaManager.theMediaManagerModel.portResCallback != null) {
                    MediaManager.theMediaManagerModel.portResCallback.portReqAck(addressingMode, mediaType, ackNumber, streamRef, rtpPort.shortValue(), rtcpPort.shortValue(), codec);

                    MediaManager.theMediaManagerModel.portResCallback = null;
                  }
                }
                else if (TraceDefaults.checkLevel(LogLevel.ERROR)) {
                  TraceDefaults.traceInterface.error(getClass().getName(), "?", "Unknown CAST msg rcvd, msgID=0x" + Integer.toHexString(msgID));
                }

              }
              catch (Exception e)
              {
                if (TraceDefaults.checkLevel(LogLevel.ERROR)) {
                  TraceDefaults.traceInterface.error(getClass().getName(), "?", "Unknown RingerDone event rcvd =0x" + Integer.toHexString(rdone.eventNumber));

                  TraceDefaults.traceInterface.logException(e);
                }
              }
            }
            break;
          // Empty capabilities: all sample rates are zeroed, then the property gets the private
          // manager's list and is marked changed. A MediaManagerException here goes to standard
          // output, not the trace.
          case 19:
            log("MM: EMPTY_CAPABILITIES");

            for (int i = 0; i < 387; i++) {
              owner.capabilities[i] = 0;
            }
            try
            {
              MediaCapabilitiesProperty capProperty = (MediaCapabilitiesProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.capabilities");

              capProperty.setCapabilityList(owner.privateManager.getCapabilityList());
              capProperty.setSampleRates(owner.capabilities);
              capProperty.setPropertyChanged();
            }
            catch (WaitFailedException e) {
              if (TraceDefaults.checkLevel(LogLevel.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", new StringBuilder().append("Media Manager Exception!").append(e
                  .toString()).toString());
            }
            catch (MediaManagerException e) {
              System.out.println(new StringBuilder().append("Media Manager Exception!").append(e.toString()).toString());
            }
            break;
          // Refreshes only the capability list. The sample rates in owner.capabilities are left as
          // they are.
          case 20:
            MediaCapabilitiesProperty capProperty = (MediaCapabilitiesProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.capabilities");
            try
            {
              MediaCapabilities.CapabilityList capList = owner.privateManager.getCapabilityList();

              capProperty.setCapabilityList(capList);
              if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?", capList.toString());
              }
              capProperty.setPropertyChanged();
            }
            catch (WaitFailedException e) {
              if (TraceDefaults.checkLevel(LogLevel.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", new StringBuilder().append("ERROR-MeethodCanceledException!").append(e
                  .toString()).toString());
            }
            catch (MediaManagerException e)
            {
              if (TraceDefaults.checkLevel(LogLevel.ERROR)) {
                TraceDefaults.traceInterface.error(getClass().getName(), "?", new StringBuilder().append("ERROR--Media Manager Exception!").append(e
                  .toString()).toString());
              }
            }
            break;

          // Unknown event numbers are logged at error level and otherwise ignored.
          default:
            if (TraceDefaults.checkLevel(LogLevel.ERROR))
              TraceDefaults.traceInterface.error(getClass().getName(), "?", "Unknown RingerDone event rcvd =0x" + Integer.toHexString(rdone.eventNumber));
          }
        }
      }
    }
  }
}
