/*
 * Drives up to two add-on display modules through the static native calls of NativeSideCarManager,
 * and serves at once as the module controller and as a listener for properties, media manager
 * ehook events, call start and end, and feature keys. onPreload publishes the module properties
 * and the feature key endpoint, and onLoad attaches the call agent, property, timer and media
 * manager listeners. clearDisplay reads the configuration, initialises the native layer and starts
 * the refresh thread, refreshDisplay shuts the native layer down again, and onUnload undoes the
 * wiring. Audio state from the listeners is kept in a handful of fields, folded into a bit mask by
 * computeStatusFlags and pushed to the native layer only when that mask changes. Display calls
 * such as setModuleInfo, setModuleImage and setIndicator turn call and line states into native
 * text and icon requests, and do nothing while module one is offline.
 */
package cip.sidecar;

import cip.callagent.CallState;
import cip.callagent.CallStateItem;
import cip.callagent.LineIdentity;
import cip.cfg.KeyMap;
import cip.cfg.FeatureConfig;
import cip.g3.display.R2d;
import cip.g3.display.Skin;
import cip.input.userio.FeatureKeyEventReceiver;
import cip.input.userio.FeatureKeyHandler;
import cip.input.userio.FeatureKeyListener;
import cip.input.userio.InputManager;
import cip.input.userio.KeyAction;
import cip.logger.LogLevel;
import cip.logger.TraceManagerService;
import cip.mmgr.AudioPathFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerListener;
import cip.mmgr.IMediaManagerListener$Dispatcher;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.system.InterfaceProvider;
import cip.system.ManagerListener;
import cip.system.NetworkRefresher;
import cip.system.QueueHandle;
import cip.system.QueueKey;
import cip.system.QueueManager;
import cip.system.QueueProxy;
import cip.system.QueueTask;
import cip.system.SinkEndpoint;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.SystemModule;
import cip.system.Timer2;
import cip.system.TimerListener;

final public class Sidecar extends SystemModule implements FeatureKeyListener, IMediaManagerListener, IPropertyListener, SidecarController, InterfaceProvider {
	/**
	 * Read only in clearDisplay when autoAdapting is false and passed to
	 * NativeSideCarManager.init; being static, they keep their last values across instances and
	 * across calls.
	 */
	private static String moduleOneDeviceType = "";
	private static String moduleTwoDeviceType = "";
	private static int moduleOneDeviceLine = 0;
	private static int moduleTwoDeviceLine = 0;
	/**
	 * clearDisplay overwrites this from a property on every call, and falls back to true when that
	 * property cannot be read.
	 */
	static boolean autoAdapting = true;
	/**
	 * Built in clearDisplay as the configured load id plus ".SBN", or set to "" when the id is
	 * empty or the key map feature is off; a missing property leaves the previous value.
	 */
	private static String moduleOneLoadFile = "";
	private static String moduleTwoLoadFile = "";
	/**
	 * Set at the end of clearDisplay and cleared by refreshDisplay, so the native shutdown in
	 * refreshDisplay runs at most once per start.
	 */
	private static boolean started = false;
	private boolean muted;
	private boolean audioPathActive;
	/**
	 * Set by any ehook event and cleared only by stopEhookRing; it supplies bit 4 of the status
	 * mask.
	 */
	boolean ehookRinging;
	/**
	 * Once an ehook event other than state 2 arrives, later state-2 events stop re-arming the ring
	 * timer until stopEhookRing clears this flag.
	 */
	private boolean ehookRingDone;
	private boolean phoneIdle;
	private boolean headsetActive;
	/**
	 * Counts call starts minus call ends and is never allowed below zero.
	 */
	private int activeCallCount;
	private IMediaManagerListener mediaManagerListener;
	private IMediaManager mediaManager;
	/**
	 * Created lazily on the first state-2 ehook event on the timerManager endpoint, whose listener
	 * wraps lineStateHandler, and restarted with the same values after that.
	 */
	Timer2 ehookRingTimer;
	private QueueHandle timerManager;
	/**
	 * Queue endpoint on sidecarTask wrapping SidecarMessageSink; getInterface hands this out, so
	 * other modules reach the controller through the queue.
	 */
	SidecarController sidecarInterface;
	private QueueManager sidecarTask;
	/**
	 * Per-module arrays where index 0 is module 1; the setters index them with module - 1, so
	 * module must be 1 or 2 or an ArrayIndexOutOfBoundsException is thrown.
	 */
	BooleanProperty moduleOnline[];
	/**
	 * Three entries, all empty after construction; findEhookLine searches them for "EHOOK" and
	 * calls equals on each, so none may be null.
	 */
	String lineDeviceNames[];
	StringProperty modelNumbers[];
	IntegerProperty deviceLines[];
	StringProperty loadIds[];
	/**
	 * Filled in onPreload with the instances held by the property manager, not with new ones.
	 */
	SidecarContrastProperty contrastProperties[];
	SidecarBrightnessProperty brightnessProperties[];
	private QueueProxy callStateListener;
	private NetworkRefresher callAgentInterface;
	private FeatureKeyHandler inputListener;
	private InputManager inputManager;
	private SidecarFeatureKeys keyPageHandler;
	/**
	 * Wrapped in the callStateListener endpoint in onLoad and registered with the call agent,
	 * which routes call events back to this module.
	 */
	private QueueKey callStateHandler;
	private TimerListener lineStateHandler;
	/**
	 * Started by clearDisplay only if not already running, and shut down by onUnload.
	 */
	private SidecarCallbackThread refreshThread;

	/**
	 * Maps a model string to a code: null or any unknown model gives 0, "7914" gives 14, "7915"
	 * and "7916" both give 24; null is checked before equals is called.
	 */
	int modelToLineCode(String model) {
		int code;

		if (model == null) {
			code = 0;
		} else if (model.equals("7914")) {
			code = 14;
		} else if (model.equals("7915") || model.equals("7916")) {
			code = 24;
		} else {
			code = 0;
		}

		return code;
	}

	/**
	 * Maps "7914" to 20, "7915" to 21 and "7916" to 22, anything else to 0; it calls equals on
	 * model directly, so model must be non-null.
	 */
	private int modelToIconCode(String model) {
		int icon;

		icon = 0;
		if (model.equals("7914")) {
			icon = 20;
		} else if (model.equals("7915")) {
			icon = 21;
		} else if (model.equals("7916")) {
			icon = 22;
		}

		return icon;
	}

	@Override
	public void propertyAdded(Property property) {
		propertyChanged(property);
	}

	@Override
	public void propertyChanged(Property property) {
		String name = property.getName();
		// Snapshot of the mask before any field changes; the comparison at the end decides whether
		// the native layer hears about this event at all.
		int oldFlags = computeStatusFlags();

		if (name.equals("device.settings.mediamanager.mutestate")) {
			muted = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.mutestate")).getValue();
		} else if (name.equals("device.settings.mediamanager.activeaudiopath")) {
			// headsetActive is true only when the active audio path equals HEADSET_STATE; any
			// other path clears it.
			if (((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.activeaudiopath")).getValue() == AudioPathFeature.HEADSET_STATE.getValue()) {
				headsetActive = true;
			} else {
				headsetActive = false;
			}
			// Audio path counts as active only with the headset selected and either a counted call
			// or a non-idle phone; e.g. no calls, phone idle, headset on gives false, and when
			// phoneIdle turns false the mask goes from 0 to 1.
			if ((activeCallCount > 0 || !phoneIdle) && headsetActive) {
				audioPathActive = true;
			} else {
				audioPathActive = false;
			}
		} else if (name.equals("device.callagent.phoneidle")) {
			phoneIdle = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.phoneidle")).getValue();
			if ((activeCallCount > 0 || !phoneIdle) && headsetActive) {
				audioPathActive = true;
			} else {
				audioPathActive = false;
			}
		}

		// Only a real change of the mask is pushed; e.g. muting with nothing else changed moves it
		// from 0 to 2 and triggers one push, while a repeated identical value triggers none.
		if (oldFlags != computeStatusFlags()) {
			pushAudioStatus();
		}
	}

	@Override
	public void propertyRemoved(Property property) {
		String name = property.getName();
		int oldFlags = computeStatusFlags();

		if (name.equals("device.settings.mediamanager.mutestate")) {
			muted = true;
		} else if (name.equals("device.settings.mediamanager.activeaudiopath")) {
			audioPathActive = false;
			headsetActive = false;
		} else if (name.equals("device.callagent.phoneidle")) {
			phoneIdle = true;
			audioPathActive = false;
		}
		if (oldFlags != computeStatusFlags()) {
			pushAudioStatus();
		}
	}

	@Override
	public void onEhookStateChanged(int ehookState, int param2, int param3) {
		int oldFlags = computeStatusFlags();

		ehookRinging = true;
		if (ehookState == 2 && !ehookRingDone) {
			if (ehookRingTimer != null) {
				ehookRingTimer.restart(3000, 1);
			} else {
				ehookRingTimer = new Timer2(timerManager, 3000, 1, "ehookRingTimer");
			}
		} else {
			ehookRingDone = true;
			if (ehookRingTimer != null) {
				ehookRingTimer.cancel();
			}
		}
		if (oldFlags != computeStatusFlags()) {
			pushAudioStatus();
		}
	}

	@Override
	public void stopEhookRing() {
		int oldFlags = computeStatusFlags();

		ehookRinging = false;
		ehookRingDone = false;
		if (ehookRingTimer != null) {
			ehookRingTimer.cancel();
		}
		if (oldFlags != computeStatusFlags()) {
			pushAudioStatus();
		}
	}

	@Override
	public void onEmptyPhoneEvent(int linestate, int call, int line) {
	}

	@Override
	public void onEmptyLineEvent(int linestate, int line) {
	}

	@Override
	public void onCallStarted(LineIdentity lineId, int callState, int index, String callName, String callNumber,
			short priority, short securityLevel, int calledIdScreening, int callingIdScreening, int callPrivacy,
			int callForwardIdScreening, int callDuplexity) {

		int oldFlags = computeStatusFlags();

		activeCallCount++;
		if ((activeCallCount > 0 || !phoneIdle) && headsetActive) {
			audioPathActive = true;
		} else {
			audioPathActive = false;
		}
		if (oldFlags != computeStatusFlags()) {
			pushAudioStatus();
		}
	}

	@Override
	public void onCallEnded(LineIdentity lineId, int callStateFlags) {
		int oldFlags = computeStatusFlags();

		activeCallCount--;
		// Clamping stops an unmatched end from leaving -1, which would make the next start count
		// as zero calls and keep the audio path inactive.
		if (activeCallCount < 0) {
			activeCallCount = 0;
		}
		if ((activeCallCount > 0 || !phoneIdle) && headsetActive) {
			audioPathActive = true;
		} else {
			audioPathActive = false;
		}
		if (oldFlags != computeStatusFlags()) {
			pushAudioStatus();
		}
	}

	final void pushAudioStatus() {
		// The status goes to the 1-based EHOOK line only; with no such line the result is 0 and
		// nothing is sent, though the flags are still tracked.
		if (findEhookLine() > 0) {
			NativeSideCarManager.setAudioStatus(findEhookLine(), computeStatusFlags());
		}
	}

	// bit 1: audio path active, bit 2: muted, bit 4: ehook ringing
	final int computeStatusFlags() {
		// Example: muted with the ehook ringing and no headset audio gives 2 | 4 = 6.
		int retval = 0;
		if (audioPathActive) {
			retval |= 1;
		}
		if (muted) {
			retval |= 2;
		}
		if (ehookRinging) {
			retval |= 4;
		}
		return retval;
	}

	/**
	 * Returns the 1-based position of the first "EHOOK" entry, e.g. 2 when it is at index 1, or 0
	 * when there is none.
	 */
	private int findEhookLine() {
		int retval = 0;
		for (int i = 0; i < lineDeviceNames.length; i++) {
			if (lineDeviceNames[i].equals("EHOOK")) {
				retval = i + 1;
				break;
			}
		}
		return retval;
	}

	@Override
	protected boolean onPreload() {
		// Logger registration comes first so the INFO trace below can already be filtered by
		// level.
		SideCarLog.configLogger.register(SideCarLog.logEntry, SideCarLog.levelListener);
		if (SideCarLog.isLevelEnabled(LogLevel.INFO)) {
			SideCarLog.debugLogger.info(this.getClass().getName(), "?", "Sidecar.onPreload()");
		}
		// The controller's own queue is built before its endpoint, and the endpoint before
		// registerModuleClass, so any module that looks this class up through getInterface
		// receives a ready sidecarInterface.
		sidecarTask = new QueueManager(this, "Sidecar", 64, 6, false);
		sidecarInterface = (SidecarController) sidecarTask.createEndpoint(new SidecarMessageSink(this), SidecarController.family);
		keyPageHandler = new SidecarFeatureKeys(this);

		SystemManager.registerModuleClass(SidecarController.class, this);
		// The property objects made in the constructor are published under fixed names;
		// setModuleInfo and the setters read these same objects, so whatever updates the
		// properties drives the online and model checks.
		SystemManager.getPropertyManager().addProperty(moduleOnline[0], "device.settings.sidecar.online.1", false);
		SystemManager.getPropertyManager().addProperty(moduleOnline[1], "device.settings.sidecar.online.2", false);
		SystemManager.getPropertyManager().addProperty(modelNumbers[0], "device.settings.sidecar.modelnumber.1", false);
		SystemManager.getPropertyManager().addProperty(modelNumbers[1], "device.settings.sidecar.modelnumber.2", false);
		SystemManager.getPropertyManager().addProperty(deviceLines[0], "device.settings.sidecar.addonmodule1.deviceline", false);
		SystemManager.getPropertyManager().addProperty(deviceLines[1], "device.settings.sidecar.addonmodule2.deviceline", false);
		SystemManager.getPropertyManager().addProperty(loadIds[0], "device.settings.sidecar.addonmodule1.loadId", false);
		SystemManager.getPropertyManager().addProperty(loadIds[1], "device.settings.sidecar.addonmodule2.loadId", false);

		inputManager = (InputManager) SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class);
		// Feature key events arrive on this module's queue through FeatureKeyEventReceiver, which
		// calls onFeatureKey.
		inputListener = (FeatureKeyHandler) getQueueManager().createEndpoint(new FeatureKeyEventReceiver(this), FeatureKeyListener.family);
		inputManager.setFeatureKeyListener(inputListener);

		// A contrast or brightness property is created only when none exists under that name, so
		// an existing one is reused; the array then holds whatever instance the manager returns,
		// cast to the sidecar type.
		if (!SystemManager.getPropertyManager().propertyExists(SidecarContrastProperty.getContrastPropertyName(1))) {
			SystemManager.getPropertyManager().addProperty(new SidecarContrastProperty(1), SidecarContrastProperty.getContrastPropertyName(1), true);
		}
		contrastProperties[0] = (SidecarContrastProperty) SystemManager.getPropertyManager().getProperty(SidecarContrastProperty.getContrastPropertyName(1));
		if (!SystemManager.getPropertyManager().propertyExists(SidecarContrastProperty.getContrastPropertyName(2))) {
			SystemManager.getPropertyManager().addProperty(new SidecarContrastProperty(2), SidecarContrastProperty.getContrastPropertyName(2), true);
		}
		contrastProperties[1] = (SidecarContrastProperty) SystemManager.getPropertyManager().getProperty(SidecarContrastProperty.getContrastPropertyName(2));
		if (!SystemManager.getPropertyManager().propertyExists(SidecarBrightnessProperty.getBrightnessPropertyName(1))) {
			SystemManager.getPropertyManager().addProperty(new SidecarBrightnessProperty(1), SidecarBrightnessProperty.getBrightnessPropertyName(1), true);
		}
		brightnessProperties[0] = (SidecarBrightnessProperty) SystemManager.getPropertyManager().getProperty(SidecarBrightnessProperty.getBrightnessPropertyName(1));
		if (!SystemManager.getPropertyManager().propertyExists(SidecarBrightnessProperty.getBrightnessPropertyName(2))) {
			SystemManager.getPropertyManager().addProperty(new SidecarBrightnessProperty(2), SidecarBrightnessProperty.getBrightnessPropertyName(2), true);
		}
		brightnessProperties[1] = (SidecarBrightnessProperty) SystemManager.getPropertyManager().getProperty(SidecarBrightnessProperty.getBrightnessPropertyName(2));

		// State is reset so that computeStatusFlags yields 0 and the phone counts as idle until
		// listeners report otherwise.
		muted = false;
		audioPathActive = false;
		ehookRinging = false;
		phoneIdle = true;
		headsetActive = false;
		activeCallCount = 0;
		ehookRingDone = false;
		return true;
	}

	@Override
	protected boolean onLoad() {
		if (SideCarLog.isLevelEnabled(LogLevel.INFO)) {
			SideCarLog.debugLogger.info(this.getClass().getName(), "?", "Sidecar Module loaded.");
		}

		// The call agent gets a queue endpoint wrapping callStateHandler, so call events are
		// delivered on this module's queue.
		callAgentInterface = ((NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class));
		callStateListener = (QueueProxy) getQueueManager().createEndpoint(new QueueTask(callStateHandler), QueueKey.family);
		callAgentInterface.subscribe(callStateListener);

		SystemManager.getPropertyManager().addListener(this, "device.settings.mediamanager.mutestate");
		SystemManager.getPropertyManager().addListener(this, "device.settings.mediamanager.activeaudiopath");
		SystemManager.getPropertyManager().addListener(this, "device.callagent.phoneidle");
		// Created before the media manager listener, so an ehook event delivered through that
		// listener already finds the timer endpoint in place.
		timerManager = (QueueHandle) getQueueManager().createEndpoint(new ManagerListener(lineStateHandler), TimerListener.family);
		try {
			mediaManagerListener = (IMediaManagerListener) getQueueManager().createEndpoint(new IMediaManagerListener$Dispatcher(this),
					IMediaManagerListener.FAMILY);
			mediaManager = ((IMediaManager) SystemManager.getModuleForClass(IMediaManager.class).getInterface(IMediaManager.class));
			mediaManager.addListener(this.mediaManagerListener);
		} catch (Exception e) {
			if (SideCarLog.isLevelEnabled(LogLevel.ERROR)) {
				SideCarLog.debugLogger.logException(e);
			}
		}
		// The current audio path is read once so headsetActive is right even before any change
		// arrives; audioPathActive is not recomputed here and stays false until the next call or
		// property event.
		if (((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.activeaudiopath")).getValue() == AudioPathFeature.HEADSET_STATE.getValue()) {
			headsetActive = true;
		} else {
			headsetActive = false;
		}
		// start the modules (clearDisplay) on the controller's own queue
		sidecarInterface.clearDisplay();
		return true;
	}

	@Override
	protected void onUnload() {
		if (SideCarLog.isLevelEnabled(LogLevel.INFO)) {
			SideCarLog.debugLogger.info(this.getClass().getName(), "?", "Sidecar Module unloaded.");
		}
		this.refreshDisplay();
		callAgentInterface.unsubscribe(callStateListener);
		if (refreshThread.isRunning()) {
			refreshThread.shutDown();
		}
		inputManager.clearFeatureKeyListener(this);
		SystemManager.getPropertyManager().removeListener(this, "device.settings.mediamanager.mutestate");
		SystemManager.getPropertyManager().removeListener(this, "device.settings.mediamanager.activeaudiopath");
		SystemManager.getPropertyManager().removeListener(this, "device.callagent.phoneidle");
		keyPageHandler.disposeKeys();
		SystemManager.unregisterModuleClass(SidecarController.class);
		sidecarTask.shutdown();
		SideCarLog.configLogger.unregister(SideCarLog.logEntry);
		super.onUnload();
		// The endpoint releases share one try block, so an exception in one skips the releases
		// after it.
		try {
			getQueueManager().releaseEndpoint(inputListener);
			getQueueManager().releaseEndpoint(timerManager);
			mediaManager.removeListener(mediaManagerListener);
			getQueueManager().releaseEndpoint((SinkEndpoint) mediaManagerListener);
		} catch (Exception e) {
			if (SideCarLog.isLevelEnabled(LogLevel.ERROR)) {
				SideCarLog.debugLogger.logException(e);
			}
		}
	}

	@Override
	public void clearDisplay() {
		boolean ehookEnabled;
		ehookEnabled = false;

		try {
			autoAdapting = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.sidecar.autoadapting")).getValue();
		} catch (PropertyException e) {
			autoAdapting = true;
			SideCarLog.debugLogger.debug(this.getClass().getName(), "?", e.getMessage());
		}
		try {
			moduleOneLoadFile = ((StringProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.config.sidecar.addonmodule1.loadId")).getValue()
					+ ".SBN";
		} catch (PropertyException e) {
			SideCarLog.debugLogger.debug(this.getClass().getName(), "?", e.getMessage());
		}
		try {
			moduleTwoLoadFile = ((StringProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.config.sidecar.addonmodule2.loadId")).getValue()
					+ ".SBN";
		} catch (PropertyException e) {
			SideCarLog.debugLogger.debug(this.getClass().getName(), "?", e.getMessage());
		}
		// an empty load id must not reach the native layer as a bare ".SBN"
		if (moduleTwoLoadFile.equals(".SBN")) {
			moduleTwoLoadFile = "";
		}
		if (moduleOneLoadFile.equals(".SBN")) {
			moduleOneLoadFile = "";
		}
		if (FeatureConfig.isEnabledByDefault()) {
			ehookEnabled = ((BooleanProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vendorconfig.ehookenable")).getValue();
		}

		// Example: ehook disabled and an empty module-one load id means return here with trace
		// logging on and started left false; a module-two load file alone does not start the
		// modules.
		if (ehookEnabled == false && (moduleOneLoadFile.equals(""))) {
			TraceManagerService.setLoggingEnabled(true);
			return;
		}
		TraceManagerService.setLoggingEnabled(false);

		// With the key map feature off both load files are cleared, so init receives "" for each.
		if (KeyMap.isEnabledFeature()) {
			SidecarFontProperty fontProp = (SidecarFontProperty) SystemManager.getPropertyManager().getProperty("device.localization.sidecar.font");
			// Four parallel 256-entry arrays are filled by getGlyphInfo; if parsing fails this is
			// only logged and init still runs without glyph data.
			String glyphNames[] = new String[256];
			int glyphCodes[] = new int[256];
			int glyphWidths[] = new int[256];
			String glyphExtents[] = new String[256];

			if (fontProp.loadGlyphs(glyphNames, glyphCodes, glyphWidths, glyphExtents)) {
				if (SideCarLog.isLevelEnabled(LogLevel.DEBUG)) {
					SideCarLog.debugLogger.debug(this.getClass().getName(), "?", "Calling JNI setGlyphInfo ");
				}
				NativeSideCarManager.setGlyphInfo(glyphNames, glyphCodes, glyphWidths, glyphExtents);
			} else {
				if (SideCarLog.isLevelEnabled(LogLevel.ERROR)) {
					SideCarLog.debugLogger.error(this.getClass().getName(), "?", "Font file parsing failed");
				}
			}
		} else {
			moduleOneLoadFile = "";
			moduleTwoLoadFile = "";
		}

		if (autoAdapting) {
			// In auto-adapting mode zeros are passed for both icon codes and both device lines,
			// and the configured device settings are not read.
			NativeSideCarManager.init(0, 0, 0, 0, moduleOneLoadFile, moduleTwoLoadFile, KeyMap.getMaxSlots(),
					KeyMap.isLegacyMode() ? 1 : 0, ehookEnabled ? 1 : 0);
		} else {
			try {
				moduleOneDeviceType = ((StringProperty) SystemManager.getPropertyManager().getProperty(
						"device.settings.config.sidecar.addonmodule1.devicetype")).getValue();
			} catch (PropertyException e) {
				SideCarLog.debugLogger.debug(this.getClass().getName(), "?", e.getMessage());
			}
			try {
				moduleTwoDeviceType = ((StringProperty) SystemManager.getPropertyManager().getProperty(
						"device.settings.config.sidecar.addonmodule2.devicetype")).getValue();
			} catch (PropertyException e) {
				SideCarLog.debugLogger.debug(this.getClass().getName(), "?", e.getMessage());
			}
			try {
				moduleOneDeviceLine = ((IntegerProperty) SystemManager.getPropertyManager().getProperty(
						"device.settings.config.sidecar.addonmodule1.deviceline")).getValue();
			} catch (PropertyException e) {
				SideCarLog.debugLogger.debug(this.getClass().getName(), "?", e.getMessage());
			}
			try {
				moduleTwoDeviceLine = ((IntegerProperty) SystemManager.getPropertyManager().getProperty(
						"device.settings.config.sidecar.addonmodule2.deviceline")).getValue();
			} catch (PropertyException e) {
				SideCarLog.debugLogger.debug(this.getClass().getName(), "?", e.getMessage());
			}
			// With fixed configuration the icon codes come from modelToIconCode, e.g. a "7915"
			// device type gives 21.
			NativeSideCarManager.init(modelToIconCode(moduleOneDeviceType), modelToIconCode(moduleTwoDeviceType),
					moduleOneDeviceLine, moduleTwoDeviceLine, moduleOneLoadFile, moduleTwoLoadFile,
					KeyMap.getMaxSlots(), KeyMap.isLegacyMode() ? 1 : 0, ehookEnabled ? 1 : 0);
		}
		NativeSideCarManager.setLCDColor(Skin.colorAlertText.getColor(), Skin.colorNormalText.getColor(), Skin.kemTextFont.getFontId());
		if (!refreshThread.isRunning()) {
			refreshThread.start();
		}
		started = true;
		if (SideCarLog.isLevelEnabled(LogLevel.INFO)) {
			SideCarLog.debugLogger.info(this.getClass().getName(), "?", "Sidecar Module started.");
		}
	}

	@Override
	public void refreshDisplay() {
		int i;

		if (started) {
			NativeSideCarManager.shutDown();
			keyPageHandler.disposeKeys();
			for (i = 0; i < 2; i++) {
				ModuleInfo.resetModule(i + 1);
			}
			started = false;
		}
		if (SideCarLog.isLevelEnabled(LogLevel.INFO)) {
			SideCarLog.debugLogger.info(this.getClass().getName(), "?", "Sidecar Module stopped.");
		}
	}

	@Override
	public void setModuleInfo(int line, String text, boolean trailing, boolean privacy, boolean hilight) {
		byte[] tempText;
		int lines_flag;
		int lineMode;
		int lampMode;
		String encoding;

		tempText = null;
		if (SideCarLog.isLevelEnabled(LogLevel.INFO)) {
			String msg = "Sidecar.setText() line=" + line + " text=" + text + " hasFocus=" + hilight;
			SideCarLog.debugLogger.info(this.getClass().getName(), "?", msg);
		}
		if (moduleOnline[0].getValue() && (modelNumbers[0] != null) && !(modelNumbers[0].getValue().equals("UNKNOWN"))) {
			if (modelNumbers[0].getValue().equals("7914")) {
				// Trailing sets bit 2 and privacy bit 1, so a trailing private line gives 3.
				lines_flag = (trailing ? 2 : 0) | (privacy ? 1 : 0);
				lineMode = hilight ? 3 : 1;
				// The line before the target is redrawn before the text is set, and the target
				// itself after it, both with the same mode.
				NativeSideCarManager.drawLine(line - 1, lineMode);
				// The encoding comes from the user locale charset property, so the bytes sent
				// depend on the current locale.
				StringProperty prop = (StringProperty) StringProperty.getProperty("device.settings.config.localization.userlocale.charset");
				encoding = prop.getValue();
				try {
					if (SideCarLog.isLevelEnabled(LogLevel.INFO)) {
						String msg = "Sidecar.setText() encoding=" + encoding;
						SideCarLog.debugLogger.info(this.getClass().getName(), "?", msg);
					}
					tempText = text.getBytes(encoding);
					// the native layer expects a zero terminated string
					byte[] temp = new byte[tempText.length + 1];
					// E.g. "AB" in a single-byte charset becomes three bytes, the last being 0.
					System.arraycopy(tempText, 0, temp, 0, tempText.length);
					temp[temp.length - 1] = '\0';
					tempText = null;
					tempText = temp;
					temp = null;
					NativeSideCarManager.setText(line, tempText, lines_flag);
				} catch (Exception e) {
					if (SideCarLog.isLevelEnabled(LogLevel.WARN)) {
						SideCarLog.debugLogger.warn(this.getClass().getName(), "?", "Exception in Sidecar.setText():" + e.getMessage());
					}
				}
				if (hilight) {
					NativeSideCarManager.hilightText(line);
				}
				NativeSideCarManager.drawLine(line, lineMode);
				return;
			} else if ((modelNumbers[0].getValue().equals("7915"))
					|| (modelNumbers[0].getValue().equals("7916"))) {
				if (!trailing) {
					// Lamp mode 2 is chosen only for non-trailing text while R2d reports that
					// exact mode; every other case sends 0.
					lampMode = (R2d.getMode() == 58720256) ? 2 : 0;
				} else {
					lampMode = 0;
				}

				NativeSideCarManager.setTextString(line, text, lampMode);
				return;
			}
			if (SideCarLog.isLevelEnabled(LogLevel.DEBUG)) {
				String msg = "Unsupported device type [" + modelNumbers[0] + "]";
				SideCarLog.debugLogger.error(this.getClass().getName(), "?", msg);
			}
		} else if (SideCarLog.isLevelEnabled(LogLevel.DEBUG)) {
			SideCarLog.debugLogger.debug(this.getClass().getName(), "?", "Module is not online , ignore setting text");
		}
	}

	@Override
	public void setModuleImage(int line, CallState state, int flashRate, int call_appearance_index) {
		if (SideCarLog.isLevelEnabled(LogLevel.DEBUG)) {
			SideCarLog.debugLogger.debug(this.getClass().getName(), "?", "Sidecar.setState() line=" + line + " callState=" + state + " lineType " + call_appearance_index);
		}
		if (moduleOnline[0].getValue()) {
			if (state.isHold()) {
				if (call_appearance_index == 2) {
					if (state == CallState.LOCAL_HOLD) {
						NativeSideCarManager.setIcon(line, 131, 131, 0);
					} else {
						NativeSideCarManager.setIcon(line, 130, 130, 0);
					}
				} else {
					if (state == CallState.LOCAL_HOLD) {
						NativeSideCarManager.setIcon(line, 17, 17, 0);
					} else {
						NativeSideCarManager.setIcon(line, 6, 6, 0);
					}
				}
			} else {
				if (state == CallState.PICKUP) {
					if (call_appearance_index == 2) {
						NativeSideCarManager.setIcon(line, 130, 130, 0);
					} else {
						NativeSideCarManager.setIcon(line, 29, 34, 100);
					}
				} else if (state == CallState.RINGING) {
					NativeSideCarManager.setIcon(line, 11, 12, 300);
				} else if (state == CallState.ALERTING) {
					NativeSideCarManager.setIcon(line, 138, 139, 300);
				} else if (state == CallState.TRANSFERRING) {
					NativeSideCarManager.setIcon(line, 123, 128, 100);
				} else if (state == CallState.DIALING) {
					NativeSideCarManager.setIcon(line, 117, 117, 0);
				} else if (state == CallState.REMOTE_IN_USE) {
					NativeSideCarManager.setIcon(line, 130, 130, 0);
				} else if (state == CallState.CONNECTED) {
					// A connected call whose flashRate equals activeState gets the 78/79 pair with
					// 500; any other connected call gets a single code.
					if (flashRate == CallStateItem.activeState.getId()) {
						NativeSideCarManager.setIcon(line, 78, 79, 500);
					} else {
						if (call_appearance_index == 2) {
							NativeSideCarManager.setIcon(line, 129, 129, 0);
						} else {
							NativeSideCarManager.setIcon(line, 9, 9, 0);
						}
					}
				}
			}
		}
		return;
	}

	@Override
	public void setIndicator(int line, int state) {
		if (SideCarLog.isLevelEnabled(LogLevel.INFO)) {
			SideCarLog.debugLogger.info(this.getClass().getName(), "?", "Sidecar.setIcon() line=" + line + " lineState=" + state);
		}
		if (moduleOnline[0].getValue()) {
			switch (state) {
			case 6:
				NativeSideCarManager.setIcon(line, 68, 68, 0);
				break;
			case 7:
				NativeSideCarManager.setIcon(line, 113, 113, 0);
				break;
			case 8:
				NativeSideCarManager.setIcon(line, 114, 114, 0);
				break;
			case 9:
				NativeSideCarManager.setIcon(line, 2, 2, 0);
				break;
			case 10:
				NativeSideCarManager.setIcon(line, 68, 68, 0);
				break;
			case 11:
				NativeSideCarManager.setIcon(line, 121, 121, 0);
				break;
			case 12:
				NativeSideCarManager.setIcon(line, 122, 122, 0);
				break;
			case 13:
				NativeSideCarManager.setIcon(line, 114, 114, 0);
				break;
			case 14:
				NativeSideCarManager.setIcon(line, 113, 113, 0);
				break;
			case 15:
				NativeSideCarManager.setIcon(line, 136, 136, 0);
				break;
			case 16:
				NativeSideCarManager.setIcon(line, 137, 137, 0);
				break;
			case 17:
				NativeSideCarManager.setIcon(line, 133, 133, 0);
				break;
			case 18:
				NativeSideCarManager.setIcon(line, 135, 135, 0);
				break;
			case 19:
				NativeSideCarManager.setIcon(line, 134, 134, 0);
				break;
			case 20:
				NativeSideCarManager.setIcon(line, 132, 132, 0);
				break;
			case 21:
				NativeSideCarManager.setIcon(line, 29, 34, 100);
				break;
			case 100:
				NativeSideCarManager.setIcon(line, 113, 113, 0);
				break;
			case 101:
				NativeSideCarManager.setIcon(line, 114, 114, 0);
				break;
			case 102:
				NativeSideCarManager.setIcon(line, 112, 112, 0);
				break;
			default:
			}
		}
		return;
	}

	@Override
	public void setContrast(int module, int contrast) {
		if (SideCarLog.isLevelEnabled(LogLevel.INFO)) {
			String msg = "Sidecar.setContrast() module=" + module + " contrast=" + contrast;
			SideCarLog.debugLogger.info(this.getClass().getName(), "?", msg);
		}
		if (moduleOnline[module - 1].getValue()) {
			NativeSideCarManager.setContrast(module, 0, 31 - contrast);
		}
		return;
	}

	@Override
	public void setLedColor(int module, int color) {
		if (SideCarLog.isLevelEnabled(LogLevel.INFO)) {
			String msg = "Sidecar.contrastUp() module=" + module + " delta=" + color;
			SideCarLog.debugLogger.info(this.getClass().getName(), "?", msg);
		}
		if (moduleOnline[module - 1].getValue()) {
			NativeSideCarManager.setContrast(module,
					17,
					color);
		}
		return;
	}

	@Override
	public void setLedBlink(int module, int blink) {
		if (SideCarLog.isLevelEnabled(LogLevel.INFO)) {
			String msg = "Sidecar.contrastDown() module=" + module + " delta=" + blink;
			SideCarLog.debugLogger.info(this.getClass().getName(), "?", msg);
		}
		if (moduleOnline[module - 1].getValue()) {
			NativeSideCarManager.setContrast(module, 16, blink);
		}
		return;
	}

	@Override
	public void setBrightness(int module, int brightness) {
		if (SideCarLog.isLevelEnabled(LogLevel.INFO)) {
			String msg = "Sidecar.setBrightness() module=" + module + " brightness=" + brightness;
			SideCarLog.debugLogger.info(this.getClass().getName(), "?", msg);
		}
		if (moduleOnline[module - 1].getValue()) {
			NativeSideCarManager.setBrightness(module, 0, 0xf - brightness);
		}
		return;
	}

	@Override
	public void setKeyLight(int module, int keyLight) {
		if (SideCarLog.isLevelEnabled(LogLevel.INFO)) {
			String msg = "Sidecar.brightnessUp() module=" + module + " delta=" + keyLight;
			SideCarLog.debugLogger.info(this.getClass().getName(), "?", msg);
		}
		if (moduleOnline[module - 1].getValue()) {
			NativeSideCarManager.setBrightness(module, 17, keyLight);
		}
	}

	@Override
	public void setFlashRate(int module, int flashRate) {
		if (SideCarLog.isLevelEnabled(LogLevel.INFO)) {
			String msg = "Sidecar.brightnessDown() module=" + module + " delta=" + flashRate;
			SideCarLog.debugLogger.info(this.getClass().getName(), "?", msg);
		}
		if (moduleOnline[module - 1].getValue()) {
			NativeSideCarManager.setBrightness(module, 16, flashRate);
		}
		return;
	}

	@Override
	public void startSession() {
		if (moduleOnline[0].getValue()) {
			NativeSideCarManager.powerSave(1);
		}
		return;
	}

	@Override
	public void endSession() {
		if (moduleOnline[0].getValue()) {
			NativeSideCarManager.powerSave(0);
		}
		return;
	}

	@Override
	public void setPageLabel(int page) {
		if (moduleOnline[0].getValue()) {
			NativeSideCarManager.setPage(((page - 1) / 2) + 1, ((page - 1) % 2) + 1);
		}
		return;
	}

	@Override
	public void selectPage(int page) {
		return;
	}

	@Override
	public SystemListener getInterface(Class interfaceClass) {
		SidecarController retval;

		retval = null;

		if (interfaceClass.equals(SidecarController.class)) {
			retval = sidecarInterface;
		}
		return retval;
	}

	@Override
	public void onFeatureKey(int keyID, KeyAction keyState) {
		if (keyState == KeyAction.KEY_RELEASED) {
			keyPageHandler.getPageKey(keyID).activate();
		}
		return;
	}

	/**
	 * Default-valued properties are created here so onPreload can publish them; the contrast and
	 * brightness arrays stay empty until onPreload, and the handlers made here are wired up in
	 * onLoad and clearDisplay.
	 */
	public Sidecar() {
		moduleOnline = new BooleanProperty[2];
		moduleOnline[0] = new BooleanProperty(false);
		moduleOnline[1] = new BooleanProperty(false);
		lineDeviceNames = new String[3];
		lineDeviceNames[0] = new String("");
		lineDeviceNames[1] = new String("");
		lineDeviceNames[2] = new String("");
		modelNumbers = new StringProperty[2];
		modelNumbers[0] = new StringProperty("");
		modelNumbers[1] = new StringProperty("");
		deviceLines = new IntegerProperty[2];
		deviceLines[0] = new IntegerProperty(0);
		deviceLines[1] = new IntegerProperty(0);
		loadIds = new StringProperty[2];
		loadIds[0] = new StringProperty("");
		loadIds[1] = new StringProperty("");
		contrastProperties = new SidecarContrastProperty[2];
		brightnessProperties = new SidecarBrightnessProperty[2];

		callStateHandler = new SidecarStatusListener(this);
		lineStateHandler = new SidecarTimerListener(this);
		refreshThread = new SidecarCallbackThread(this, this);
	}
}
