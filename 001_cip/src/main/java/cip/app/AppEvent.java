package cip.app;

import cip.help.HelpController;
import cip.system.SystemManager;

import java.util.Vector;

/**
 * A feature of an application: a labelled item that can sit on a softkey or be bound to a
 * key, carries application data and is invoked with an invocation reason.
 * <p>
 * An invocation runs through the hooks in this order, each of which a subclass may override:
 * {@link #onActivate()}, {@link #handleAction()}, {@link #select()},
 * {@link #performAction(int)}, {@link #onEvent(int)}, {@link #onKeyPress(int)},
 * {@link #onKey(int)}, {@link #valueChanged(int)} and {@link #notifyListeners(int)}.
 */
public class AppEvent {

  /** Reason of an invocation that selects the feature directly. */
  public static final int REASON_SELECT = 1;

  /** Reason of a key going down (a softkey press starts). */
  public static final int REASON_DOWN = 2;

  /** Reason of a key coming up (a softkey press completes). */
  public static final int REASON_UP = 4;

  /** Reason of a long key press. */
  public static final int REASON_LONG = 8;

  /** Reason of a key press that is cancelled or repeated. */
  public static final int REASON_CANCEL = 16;

  /** The feature that stands for no feature. */
  public static final AppEvent NULL_FEATURE = new AppEvent("", false, 0, null);

  private String label;
  private int type;
  private boolean enabled;
  private int state;
  private Object data;
  private int helpIndex;
  private int deviceId;
  private boolean visible = true;
  private boolean restricted;
  private int index = -1;
  private boolean queued;
  private int invocationFlags = REASON_SELECT | REASON_UP;
  private int reason;
  private AppFeatureState featureState;
  private FeatureObserver observer;
  private final Vector listeners = new Vector();

  /** The last value delivered with this feature, see {@link EventValueStore}. */
  int value;

  /** Creates an empty feature, as used for copies. */
  protected AppEvent() {
    this("", true, 0, null);
  }

  public AppEvent(String label, boolean enabled, int state, Object data) {
    this(label, 0, enabled, state, data, 0, 0);
  }

  public AppEvent(String label, boolean enabled, int state, Object data, int helpIndex) {
    this(label, 0, enabled, state, data, helpIndex, 0);
  }

  public AppEvent(String label, boolean enabled, int state, Object data, int helpIndex,
      int deviceId) {
    this(label, 0, enabled, state, data, helpIndex, deviceId);
  }

  public AppEvent(String label, int type, boolean enabled, int state, Object data) {
    this(label, type, enabled, state, data, 0, 0);
  }

  public AppEvent(String label, int type, boolean enabled, int state, Object data,
      int helpIndex) {
    this(label, type, enabled, state, data, helpIndex, 0);
  }

  /**
   * Creates a feature.
   *
   * @param label the label shown for the feature
   * @param type the type of the feature
   * @param enabled whether the feature can be invoked
   * @param state the initial state value
   * @param data the application data
   * @param helpIndex the help index
   * @param deviceId the id of the device the feature belongs to
   */
  public AppEvent(String label, int type, boolean enabled, int state, Object data,
      int helpIndex, int deviceId) {
    this.label = label;
    this.type = type;
    this.enabled = enabled;
    this.state = state;
    this.data = data;
    this.helpIndex = helpIndex;
    this.deviceId = deviceId;
  }

  /**
   * Answers the invocation reason of a key variant. The input manager reports a key going down
   * as RELEASED and coming up as PRESSED (see SoftkeyManager.onSoftKey); a repeat cancels a
   * softkey press.
   *
   * @param variant the key variant, may be {@code null}
   * @return the reason, {@code 0} for {@code null}
   */
  public static int getInvokeReason(Variant variant) {
    if (variant == Variant.RELEASED) {
      return REASON_DOWN;
    } else if (variant == Variant.PRESSED) {
      return REASON_UP;
    } else if (variant == Variant.LONG_PRESSED) {
      return REASON_LONG;
    } else if (variant == Variant.REPEATED) {
      return REASON_CANCEL;
    }
    return 0;
  }

  /* ======================= properties ======================= */

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
    changed();
  }

  /** Same as {@link #getLabel()}. */
  public String getName() {
    return getLabel();
  }

  public int getType() {
    return type;
  }

  public int getDeviceId() {
    return deviceId;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    if (this.enabled != enabled) {
      this.enabled = enabled;
      changed();
    }
  }

  /** Same as {@link #setEnabled(boolean)}. */
  public void setValue(boolean enabled) {
    setEnabled(enabled);
  }

  /** Same as {@link #setEnabled(boolean)}. */
  public void setFeatures(boolean enabled) {
    setEnabled(enabled);
  }

  /** Same as {@link #setEnabled(boolean)}. */
  public void setChecked(boolean enabled) {
    setEnabled(enabled);
  }

  /** Same as {@link #isEnabled()}. */
  public boolean isAvailable() {
    return isEnabled();
  }

  /** Answers whether the feature is shown as active; this is its enabled flag. */
  public boolean isActive() {
    return isEnabled();
  }

  public int getState() {
    return state;
  }

  public void setState(int state) {
    this.state = state;
    changed();
  }

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
    changed();
  }

  public int getHelpIndex() {
    return helpIndex;
  }

  public void setHelpIndex(int helpIndex) {
    this.helpIndex = helpIndex;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    if (this.visible != visible) {
      this.visible = visible;
      changed();
    }
  }

  public boolean isReadOnly() {
    return restricted;
  }

  public void setRestricted(boolean restricted) {
    this.restricted = restricted;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  /** Whether the key events of this feature are queued for their receiver (set by the MIDlet host). */
  public boolean isQueued() {
    return queued;
  }

  public void setQueued(boolean queued) {
    this.queued = queued;
  }

  /** Answers the lamp state of the key of this feature, {@code null} if none was set. */
  public AppFeatureState getFeatureState() {
    return featureState;
  }

  /** Sets the lamp state of the key of this feature. */
  public void setFeatureState(AppFeatureState featureState) {
    this.featureState = featureState;
    changed();
  }

  /** Answers the value last delivered with this feature. */
  public int getValue() {
    return value;
  }

  /* ======================= invocation ======================= */

  /**
   * Sets the reasons for which this feature wants to be invoked, a mask of the REASON_ values.
   */
  public void setInvocationFlags(int flags) {
    this.invocationFlags = flags;
  }

  public int getInvocationFlags() {
    return invocationFlags;
  }

  /** Answers whether this feature wants an invocation for the given reason. */
  public boolean wantsInvocation(int reason) {
    return (invocationFlags & reason) != 0;
  }

  /** Answers whether this feature can be invoked now, that is whether it is enabled. */
  public boolean isInvoked() {
    return isEnabled();
  }

  /**
   * Invokes this feature; the hooks run when the feature is enabled and wants the reason.
   *
   * @param reason the invocation reason
   */
  public void invoke(int reason) {
    if (isEnabled() && wantsInvocation(reason)) {
      this.reason = reason;
      onActivate();
    }
  }

  /** Invokes this feature as selected directly. */
  public void activate() {
    if (isEnabled()) {
      this.reason = REASON_SELECT;
      onActivate();
    }
  }

  /** First hook of an invocation. */
  public void onActivate() {
    handleAction();
  }

  /** Hook of an invocation. */
  public void handleAction() {
    select();
  }

  /** Hook of an invocation. */
  public void select() {
    performAction(reason);
  }

  /** Runs the default action of this feature for the given reason. */
  public void performAction(int reason) {
    onEvent(reason);
  }

  /** Same as {@link #performAction(int)}. */
  protected void fireEvent(int reason) {
    performAction(reason);
  }

  /** Hook of an invocation. */
  public void onEvent(int reason) {
    onKeyPress(reason);
  }

  /** Hook of an invocation. */
  protected void onKeyPress(int reason) {
    onKey(reason);
  }

  /** Hook of an invocation. */
  public void onKey(int reason) {
    valueChanged(reason);
  }

  /** Hook of an invocation. */
  public void valueChanged(int reason) {
    notifyListeners(reason);
  }

  /** Last hook of an invocation; does nothing here. */
  public void notifyListeners(int reason) {
  }

  /** Called when a timed showing of this feature has expired; does nothing here. */
  public void onExpire() {
  }

  /** Shows the help of this feature through the help manager, if there is one. */
  public void showHelp() {
    HelpController help = SystemManager.getHelpManager();
    if (help != null) {
      help.showHelp(helpIndex);
    }
  }

  /* ======================= observers ======================= */

  /** Sets the single observer of this feature, such as the handle of a softkey. */
  public void setObserver(FeatureObserver observer) {
    setManager(observer);
  }

  /** Same as {@link #setObserver(FeatureObserver)}. */
  public void setManager(FeatureObserver observer) {
    this.observer = observer;
  }

  public FeatureObserver getManager() {
    return observer;
  }

  /** Adds a listener for changes; a listener is held once. */
  public void addListener(AppEventListener listener) {
    synchronized (listeners) {
      if (!listeners.contains(listener)) {
        listeners.addElement(listener);
      }
    }
  }

  /** Same as {@link #addListener(AppEventListener)}. */
  public void setListener(AppEventListener listener) {
    addListener(listener);
  }

  public void removeListener(AppEventListener listener) {
    listeners.removeElement(listener);
  }

  /** Removes all change listeners. */
  public void clear() {
    listeners.removeAllElements();
  }

  /** Tells the observer and the listeners that this feature has changed. */
  public void changed() {
    FeatureObserver current = observer;
    if (current != null) {
      current.onFeatureChanged(this);
    }
    Object[] all;
    synchronized (listeners) {
      all = new Object[listeners.size()];
      listeners.copyInto(all);
    }
    for (int i = 0; i < all.length; i++) {
      ((AppEventListener) all[i]).featureChanged(this);
    }
  }

  /** Same as {@link #changed()}. */
  public void update() {
    changed();
  }

  /** Same as {@link #changed()}. */
  public void refresh() {
    changed();
  }

  /** Same as {@link #changed()}; the flags are not used here. */
  public void notifyChange(int flags) {
    changed();
  }

  /* ======================= copies ======================= */

  /** Answers a copy of this feature without its observer and listeners. */
  public AppEvent createCopy() {
    return copy();
  }

  /** Same as {@link #createCopy()}. */
  public AppEvent copy() {
    return copyInto(new AppEvent());
  }

  /**
   * Copies the properties of this feature into the given one.
   *
   * @param event the target
   * @return the target
   */
  protected AppEvent copyInto(AppEvent event) {
    event.label = label;
    event.type = type;
    event.enabled = enabled;
    event.state = state;
    event.data = data;
    event.helpIndex = helpIndex;
    event.deviceId = deviceId;
    event.visible = visible;
    event.restricted = restricted;
    event.invocationFlags = invocationFlags;
    return event;
  }

  /** Same as {@link #copyInto(AppEvent)}. */
  protected AppEvent copy(AppEvent event) {
    return copyInto(event);
  }

  /** Same as {@link #copyInto(AppEvent)}. */
  protected AppEvent copyTo(AppEvent event) {
    return copyInto(event);
  }

  public String toString() {
    return label;
  }
}
