package cip.app;

import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.Timer2;
import cip.system.TimerListener;
import java.util.Hashtable;

/**
 * The environment of an application screen. It holds the soft key features,
 * the key and navigation features and the status state of the screen.
 */

final class AppEnvironment extends ApplicationScreen implements
    FeatureListener, TimerListener {

  /* Core data */

  /**
   * The associated manager.
   */
  private final FireboxApplicationManager manager;

  /* Feature data */

  /**
   * The currently active features.
   */
  private FeatureHandle[] features;

  /**
   * Guards reads and replacements of the features.
   */
  private final Object featuresLock = new Object();

  /* Prompt data */

  /**
   * The current state of the environment.
   */
  private PromptState currentState;

  /**
   * The queue used for asynchronous messaging.
   */
  private QueueHandle queue;

  /**
   * The current timer used for resetting the state.
   */
  private Timer2 stateTimer;

  /* Focus data */

  /**
   * Stores the focus state.
   */
  private boolean focused;

  /**
   * Stores the navigation stack index
   */
  private int level;

  /* Feature properties */

  /**
   * Maps each known key to its slot index.
   */
  private final static Hashtable keyIndex = new Hashtable();

  /**
   * The shared default features of the known keys.
   */
  private final static KeyFeature[] keyFeatures;

  /**
   * Maps each known navigation feature to its slot index.
   */
  private final static Hashtable navIndex = new Hashtable();

  /**
   * The shared default features of the known navigation keys.
   */
  private final static NavFeature[] navFeatures;

  /**
   * The key features of this environment, by slot index.
   */
  private final AppEvent[] keyFeatureCache;

  /**
   * The navigation features of this environment, by slot index.
   */
  private final AppEvent[] navFeatureCache;

  static {
    // The array position becomes the slot index in keyIndex, keyFeatures and keyFeatureCache. A
    // key missing here makes keyIndex.get return null, and unboxing it throws.
    KeyEvent[] keys = new KeyEvent[] { KeyEvent.KEY_0, KeyEvent.KEY_1,
        KeyEvent.KEY_2, KeyEvent.KEY_3, KeyEvent.KEY_4, KeyEvent.KEY_5,
        KeyEvent.KEY_6, KeyEvent.KEY_7, KeyEvent.KEY_8, KeyEvent.KEY_9,
        KeyEvent.KEY_STAR, KeyEvent.KEY_HASH, KeyEvent.KEY_PLUS, };

    int length = keys.length;
    keyFeatures = new KeyFeature[length];

    for (int index = 0; index < length; index++) {
      final KeyEvent key = keys[index];
      keyIndex.put(key, new Integer(index));

      KeyFeature feature = new KeyFeature(key);
      // These shared defaults use the same invocation flags that findKeyFeature gives new
      // per-environment features. Keep the two in step.
      feature.setInvocationFlags(22);

      keyFeatures[index] = feature;
    }
  }

  static {
    // The array position becomes the slot index in navIndex, navFeatures and navFeatureCache.
    NavigationFeatures[] navs = new NavigationFeatures[] {
        NavigationFeatures.UP, NavigationFeatures.UP_RIGHT,
        NavigationFeatures.RIGHT, NavigationFeatures.DOWN_RIGHT,
        NavigationFeatures.DOWN, NavigationFeatures.DOWN_LEFT,
        NavigationFeatures.LEFT, NavigationFeatures.UP_LEFT,
        NavigationFeatures.SELECT, };

    int length = navs.length;
    navFeatures = new NavFeature[length];

    for (int index = 0; index < length; index++) {
      final NavigationFeatures nav = navs[index];
      navIndex.put(nav, new Integer(index));

      NavFeature feature = new NavFeature(nav);
      // These use the same flags that findNavFeature sets on new per-environment features.
      feature.setInvocationFlags(12);

      navFeatures[index] = feature;
    }
  }

  /**
   * Creates a new environment.
   * 
   * @param appManager
   *          the associated manager
   * @param application
   *          the application
   * @param context
   *          the application descriptor
   * @param settings
   *          the context settings
   * @param stack
   *          not used
   */
  AppEnvironment(final FireboxApplicationManager appManager,
      final Application application, final ApplicationDescriptor context,
      final ContextSettings settings, final int stack) {
    super(application, context, settings);

    /* Initialize the features and their caches. */
    this.features = new FeatureHandle[0];

    // The caches start empty. Slots are filled lazily by find with cache set to true, or by the
    // setters.
    this.keyFeatureCache = new AppEvent[keyFeatures.length];
    this.navFeatureCache = new AppEvent[navFeatures.length];

    /* Initialize the prompt data. */
    this.currentState = new PromptState(this, null);

    this.manager = appManager;

    /*
     * Register this item to the current screen manager, so messages can be
     * received for the triggering of timers.
     */
    this.queue =
        (QueueHandle) appManager.getQueueManager().createEndpoint(
            new ManagerListener(this), TimerListener.family);
    
  }

  /**
   * Returns the current focus state.
   * 
   * @return {@code true} if this window has got focus; {@code false} otherwise
   */
  public boolean isFocused() {
    return (this.focused);
  }
  
  /**
   * Sets the current focus state.
   * 
   * @param value
   *          {@code true} if this window has got focus; {@code false} otherwise
   * @param reason
   *          the reason passed on to the manager
   */
  public void setFocused(final boolean value, final CloseReason reason) {
    // The manager is notified only when the focus actually changes.
    if (this.focused != value) {
      this.focused = value;
      this.manager.notifyContextState(this, value, reason);
    }
  }

  /**
   * Returns the current navigation level.
   * 
   * @return current navigation level
   */
  public int getLevel() {
    return this.level;
  }
  
  /**
   * Sets the navigation level of the context and notifies the manager when it
   * changes.
   * 
   * @param level navigation level
   */
  public void setLevel(final int level) {
    // The manager is notified only when the level actually changes.
    if (this.level != level) {
      this.level = level; 
      this.manager.notifyContextEvent(this, level);
    }
  }

  /*
   * ======================= begin class ApplicationScreen extension ========
   */

  /**
   * {@inheritDoc}
   * 
   */
  protected void onClose() {
    // The null check releases the queue only once, even if onClose runs again. The manager learns
    // of the removal last.
    super.onClose();

    /* Release the timer queue of the environment. */
    if (this.queue != null) {
      this.manager.getQueueManager().releaseEndpoint(queue);
      this.queue = null;
    }

    this.manager.notifyContextRemoved(this);
  }

  /* ======================= end class ApplicationScreen extension ========== */

  /* ======================= begin class AppEnvironment extension =============== */

  FireboxApplicationManager getManager() {
    return (this.manager);
  }

  /*
   * ======================= end class AppEnvironment extension ===============
   */

  /* ======================= begin class ApplicationScreen ================== */

  /**
   * {@inheritDoc}
   * 
   */
  public AppEvent[] getFeatures() {
    synchronized (this.featuresLock) {
      int length = this.features.length;
      // The copy keeps the same length, with null where a slot has no handle.
      AppEvent[] ctrlFeatures = new AppEvent[length];

      for (int index = 0; index < length; index++) {
        if (this.features[index] != null) {
          ctrlFeatures[index] = this.features[index].getFeature();
        } else {
          ctrlFeatures[index] = null;
        }
      }

      return ctrlFeatures;
    }
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setFeatures(AppEvent[] newFeatures) {
    synchronized (this.featuresLock) {
      // Old handles are detached and their descriptors lose their context before the new array is
      // built.
      for (FeatureHandle handle : this.features) {
        if (handle != null) {
          AppEvent feature = handle.getFeature();
          if((feature != null) && (feature instanceof AppDescriptor)) {
            ((AppDescriptor) feature).setContext((ContextSettings) null);
          }
          
          handle.detach();
        }
      }

      // Null is treated as an empty feature list.
      if (newFeatures == null) {
        newFeatures = new AppEvent[0];
      }

      int length = newFeatures.length;
      FeatureHandle[] handles = new FeatureHandle[length];

      for (int index = 0; index < length; index++) {
        AppEvent feature = newFeatures[index];
        if((feature != null) && (feature instanceof AppDescriptor)) {
          ((AppDescriptor) feature).setContext(this.getContextSettings());
        }
        
        // Null features keep their position as null handles.
        handles[index] =
            ((feature == null) ? null : new FeatureHandle(this, feature));
      }

      this.features = handles;

      // Soft keys are updated only after the new array is in place. The false argument differs
      // from the true passed on reservation activation.
      this.manager.updateSoftkeys(this, false);
    }
  }

  /**
   * {@inheritDoc}
   * 
   */
  public AppEvent getKeyFeature(final KeyEvent key) {
    return (findKeyFeature(key, true));
  }

  /**
   * Returns the feature of the given key. If none is set and {@code cache} is
   * {@code true}, a new feature is created and stored; otherwise the shared
   * default feature is returned.
   * 
   * @param key
   *          the key
   * @param cache
   *          whether a missing feature shall be created and stored
   * 
   * @return the feature of the key
   */
  protected AppEvent findKeyFeature(final KeyEvent key, final boolean cache) {
    // The key must be in keyIndex, or unboxing throws.
    int index = ((Integer) keyIndex.get(key)).intValue();

    AppEvent value = this.keyFeatureCache[index];
    if (value == null) {
      // With cache set to false the shared default is returned and nothing is stored. The lookups
      // from KeyInputListener therefore never fill the cache.
      if (cache) {
        value = new KeyFeature(key);
        value.setInvocationFlags(22);

        this.keyFeatureCache[index] = (KeyFeature) value;
      } else {
        value = keyFeatures[index];
      }
    }

    return (value);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setKeyFeature(final KeyEvent key, final AppEvent feature) {
    int index = ((Integer) keyIndex.get(key)).intValue();
    // Storing null makes later lookups fall back to a new or shared feature again.
    this.keyFeatureCache[index] = feature;
  }

  /**
   * {@inheritDoc}
   * 
   */
  public AppEvent getNavFeature(final NavigationFeatures key) {
    return (findNavFeature(key, true));
  }

  /**
   * Returns the feature of the given navigation key. If none is set and
   * {@code cache} is {@code true}, a new feature is created and stored;
   * otherwise the shared default feature is returned.
   * 
   * @param key
   *          the navigation key
   * @param cache
   *          whether a missing feature shall be created and stored
   * 
   * @return the feature of the navigation key
   */
  protected AppEvent findNavFeature(final NavigationFeatures key,
      final boolean cache) {
    int index = ((Integer) navIndex.get(key)).intValue();

    AppEvent value = this.navFeatureCache[index];
    if (value == null) {
      if (cache) {
        value = new NavFeature(key);

        this.navFeatureCache[index] = (NavFeature) value;
        // Uses the same flags as the shared navigation defaults.
        this.navFeatureCache[index].setInvocationFlags(12);
      } else {
        value = navFeatures[index];
      }
    }

    return (value);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setNavFeature(final NavigationFeatures nav,
      final AppEvent feature) {
    int index = ((Integer) navIndex.get(nav)).intValue();
    this.navFeatureCache[index] = feature;
  }

  /**
   * {@inheritDoc}
   * 
   */
  public StatusText createState(final String text) {
    return (new PromptState(this, text));
  }

  /**
   * {@inheritDoc}
   * 
   */
  public StatusText getState() {
    return (this.currentState);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setState(final StatusText state) {
    setStateWithTimeout(state, 0);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setStateWithTimeout(final StatusText state, final long duration) {
    // The previous timer is canceled first. Its timerCanceled callback does nothing here.
    if (this.stateTimer != null) {
      this.stateTimer.cancel();
    }

    // The state must be a PromptState, such as one from createState, or null; any other type fails
    // the cast.
    this.currentState = (PromptState) state;

    // A null state or a zero duration leaves no timer running.
    if ((state != null) && (duration != 0)) {
      this.stateTimer = new Timer2(this.queue, duration, 1, null);
    } else {
      this.stateTimer = null;
    }

    // The manager is told on every call, even if the state is unchanged.
    this.manager.onStatusChanged(this, this.currentState);
  }

  /*
   * ======================= end class ApplicationScreen ====================
   */

  /*
   * ======================= begin interface TimerListener ===================
   */

  /**
   * {@inheritDoc}
   * 
   */
  public void timerFired(final Timer2 timer) {
    // The timer clears the text of whatever state is current when it fires. setText then notifies
    // the manager.
    StatusText state = getState();
    if (state != null) {
      state.setText(null);
    }
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void timerCanceled(final Timer2 timer) {
    /* Has been replaced with another request. */
  }

  /*
   * ======================= end interface TimerListener =====================
   */

  /*
   * ======================= begin interface FeatureListener ==============
   */

  /**
   * {@inheritDoc}
   * 
   */
  public void featureEnabled(final FeatureHandle handle) {
    this.manager.onKeyPressed(this, handle);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void featureDisabled(final FeatureHandle handle) {
    this.manager.onKeyReleased(this, handle);
  }

  /*
   * ======================= end interface FeatureListener ================
   */

  /* ======================= begin class AppEnvironment extension =============== */

  /**
   * Creates a copy of all active features.
   * 
   * @return an array containing the features currently held; the value will be
   *         {@code null} for an empty slot.
   */
  FeatureHandle[] copyFeatures() {
    // Shallow copy: the handles themselves are shared with this environment.
    FeatureHandle[] handles = new FeatureHandle[this.features.length];

    for (int index = 0; index < this.features.length; index++) {
      handles[index] = this.features[index];
    }

    return handles;
  }

  /*
   * ======================= end class AppEnvironment extension ===============
   */

  /**
   * {@inheritDoc}
   * 
   */
  public String toString() {
    return (getName().toString() + " Environment");
  }
}
