package cip.app;

/**
 * The screen (environment) of one application as the application manager keeps it: the
 * application, its descriptor and context-settings queues, its active, locked and highlighted
 * flags and its application state. Features and status text are held by the subclass made by
 * the manager.
 */
public abstract class ApplicationScreen {

  private final Application application;
  private final ApplicationDescriptor descriptor;
  private final ContextSettings contextSettings;

  /** One of the Application.STATE_* values. */
  private int applicationState = Application.STATE_NORMAL;
  private boolean locked;
  private boolean highlighted;
  private boolean closed;

  /**
   * Creates the screen and binds it to the application.
   *
   * @param application the application
   * @param descriptor the queue for focus callbacks to the application
   * @param settings the queue for feature events to the application
   */
  protected ApplicationScreen(Application application, ApplicationDescriptor descriptor,
      ContextSettings settings) {
    this.application = application;
    this.descriptor = descriptor;
    this.contextSettings = settings;
    application.setApplicationEnvironment(this);
  }

  public final Application getApplication() {
    return application;
  }

  public final ApplicationDescriptor getDescriptor() {
    return descriptor;
  }

  public final ContextSettings getContextSettings() {
    return contextSettings;
  }

  /** Same as {@link #getContextSettings()}: the queue that feature events are sent to. */
  public final ContextSettings getQueue() {
    return contextSettings;
  }

  /** Answers the name of the application. */
  public String getName() {
    return application.getDescriptiveName();
  }

  /* Active state */

  /** Answers whether the screen is active; see {@link #setFocused(boolean, CloseReason)}. */
  public abstract boolean isFocused();

  /** Sets whether the screen is active, with the reason of the change. */
  public abstract void setFocused(boolean active, CloseReason reason);

  public final boolean isActive() {
    return isFocused();
  }

  public final void setActive(boolean active, CloseReason reason) {
    setFocused(active, reason);
  }

  public final boolean isLocked() {
    return locked;
  }

  /** A locked screen is neither highlighted nor taken off its descriptor when minimized. */
  public final void setLocked(boolean locked) {
    this.locked = locked;
  }

  public final boolean isHighlighted() {
    return highlighted;
  }

  public final void setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
  }

  public final int getApplicationState() {
    return applicationState;
  }

  /** Sets the application state, one of the Application.STATE_* values. */
  public final void setState(int state) {
    this.applicationState = state;
  }

  /* Features */

  public abstract AppEvent[] getFeatures();

  public abstract void setFeatures(AppEvent[] features);

  public final AppEvent[] getDynamicFeatures() {
    return getFeatures();
  }

  public final void setDynamicFeatures(AppEvent[] features) {
    setFeatures(features);
  }

  public abstract AppEvent getKeyFeature(KeyEvent key);

  public abstract void setKeyFeature(KeyEvent key, AppEvent feature);

  public final AppEvent getKeypadFeature(KeyEvent key) {
    return getKeyFeature(key);
  }

  public final void setKeypadFeature(KeyEvent key, AppEvent feature) {
    setKeyFeature(key, feature);
  }

  public abstract AppEvent getNavFeature(NavigationFeatures key);

  public abstract void setNavFeature(NavigationFeatures key, AppEvent feature);

  public final AppEvent getNavigationFeature(NavigationFeatures key) {
    return getNavFeature(key);
  }

  public final void setNavigationFeature(NavigationFeatures key, AppEvent feature) {
    setNavFeature(key, feature);
  }

  /* Status text */

  public abstract StatusText createState(String text);

  public abstract StatusText getState();

  public abstract void setState(StatusText state);

  public abstract void setStateWithTimeout(StatusText state, long duration);

  public final StatusText createStatusText(String text) {
    return createState(text);
  }

  public final StatusText getStatus() {
    return getState();
  }

  public final StatusText getStatusText() {
    return getState();
  }

  public final void setStatus(StatusText state) {
    setState(state);
  }

  public final void showStatusText(StatusText state) {
    setState(state);
  }

  /** Shows the status text for the given time in milliseconds; {@code 0} shows it until replaced. */
  public final void setStatus(StatusText state, long duration) {
    setStateWithTimeout(state, duration);
  }

  /* Life cycle */

  /** Closes the screen once; the manager calls it when the application is removed. */
  public final void destroy() {
    synchronized (this) {
      if (closed) {
        return;
      }
      closed = true;
    }
    onClose();
  }

  /** Called once when the screen is closed; drops the features of the screen. */
  protected void onClose() {
    setFeatures(null);
  }
}
