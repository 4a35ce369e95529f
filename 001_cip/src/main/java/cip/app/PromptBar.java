package cip.app;

import cip.comp.ManagerProvider;
import cip.g3.display.AnimatedGraphic;
import cip.g3.display.Container;
import cip.g3.display.IconItem;
import cip.g3.display.IconView;
import cip.g3.display.Point;
import cip.g3.display.R2d;
import cip.g3.display.SoftKeySkin;
import cip.g3.display.Skin;
import cip.g3.display.TextView;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.QueueManager;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.Timer2;
import cip.system.TimerListener;

/**
 * Implements a prompt bar.
 *
 */
final class PromptBar implements FeatureListener, MessageService, ManagerProvider, TimerListener {
  /* UI structures */

  private final TextView promptText;
  private final IconView leftIcon;
  private final IconView rightIcon;
  private final SoftKeyBarView softKeyBar;

  /* Core data */

  private QueueManager screenManager;
  private PromptView promptView;
  private SoftKeyHandler softKeyHandler;
  private BarArea statusArea;
  private BarArea notificationArea;
  private BarArea promptArea;

  /* Internal data */

  /**
   * The notification entries, one slot per priority from {@code 0} to
   * {@code 5}.
   */
  final ItemEntry[] items = new ItemEntry[6];

  /**
   * The item which is currently in the notification area. It is {@code null},
   * if nothing is in the area.
   */
  private ItemEntry statusItem;

  /**
   * The item which is currently in the prompt area. It is {@code null}, if
   * nothing is in the area.
   */
  private ItemEntry promptItem;

  /*
   * Messaging support
   */
  private QueueHandle timerQueue;

  /**
   * Contains the current application label.
   */
  private static String appLabel = "";

  /**
   * Create a new prompt bar.
   * 
   * @param provider
   *          the provider of screen related functions
   */
  PromptBar(final QueueManager provider) {
    this.screenManager = provider;
    promptText = new TextView("application.prompt.text", null);
    SystemManager.registerModule(promptText);
    leftIcon = new IconView("application.prompt.icon.left", null);
    SystemManager.registerModule(leftIcon);
    rightIcon = new IconView("application.prompt.icon.right", null);
    SystemManager.registerModule(rightIcon);
    softKeyBar = new SoftKeyBarView("application.softkeybar", null);
    SystemManager.registerModule(softKeyBar);
  }

  /**
   * Creates the UI of the prompt bar and attaches it to the root container.
   */
  void init() {
    // Timers created on this queue report back through timerFired and timerCanceled, which forward
    // to the timer's user data. Every timer put on this queue must therefore carry a TimerListener
    // as its user data.
    timerQueue =
        (QueueHandle) screenManager.createEndpoint(new ManagerListener(this),
            TimerListener.FAMILY);

    // Both icons, the prompt text, the prompt view and the three bar areas all attach to this one
    // root container.
    Container rootContainer = R2d.getRootContainer();

    /* Construct the UI. */
    AnimatedGraphic deathIcon = Skin.iconNone;

    // Both icons start with the empty graphic. They keep it until something else sets their item
    // content.
    IconItem leftIconItem = new IconItem(this, rootContainer, new Point(
        Skin.taskBarIconBounds.getX(), Skin.marginOffset), deathIcon,
        Skin.screenBuffer, 0);
    leftIcon.setItem(leftIconItem);

    IconItem rightIconItem = new IconItem(this, rootContainer, new Point(
        Skin.taskBarRightIconBounds.getX(), Skin.marginOffset), deathIcon,
        Skin.screenBuffer, 0);
    rightIcon.setItem(rightIconItem);

    promptText.attach(rootContainer);

    promptView = new PromptView(this, screenManager, rootContainer);
    softKeyHandler = new SoftKeyHandler(this);

    softKeyBar.setListener(softKeyHandler);

    // The three areas exist only after init. Calling updateStatus, addItem or removeItem before
    // init fails on a null area.
    promptArea = new BarArea(this, rootContainer, "prompt", 10);
    notificationArea = new BarArea(this, rootContainer, "notification", 20);
    statusArea = new BarArea(this, rootContainer, "status", 30);
  }

  /**
   * Remove the prompt bar, destroy all created services and clean up all used
   * resources.
   */
  void shutdown() {
    // The view is closed first. Each icon is unregistered before its item is disposed. The timer
    // endpoint is released last, after the areas and the soft key handler are gone.
    promptView.close();
    promptView = null;
    SystemManager.unregisterModule(rightIcon);
    rightIcon.getItem().dispose();
    SystemManager.unregisterModule(leftIcon);
    leftIcon.getItem().dispose();
    SystemManager.unregisterModule(promptText);
    statusArea.dispose();
    notificationArea.dispose();
    promptArea.dispose();
    SystemManager.unregisterModule(softKeyBar);
    softKeyHandler.detach();

    screenManager.releaseEndpoint(timerQueue);
  }

  /* ======================= begin interface TimerListener ================== */

  /**
   * {@inheritDoc}
   * 
   */
  public void timerFired(final Timer2 timer) {
    ((TimerListener) timer.getUserData()).timerFired(timer);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void timerCanceled(final Timer2 timer) {
    ((TimerListener) timer.getUserData()).timerCanceled(timer);
  }

  /* ======================= end interface TimerListener ==================== */

  /* ======================= begin interface ManagerProvider ================ */

  public QueueManager getManager() {
    return screenManager;
  }

  /* ======================= end interface ManagerProvider ================== */

  SoftKeyHandler getSoftKeyHandler() {
    return softKeyHandler;
  }

  /**
   * Update the status.
   * 
   * @param status
   *          the state to use for the new status; {@code null} if the current
   *          status shall be removed.
   */
  void updateStatus(final PromptState status) {
    // A null status clears the text and both icons of the status area.
    statusArea.setText(status != null ? status.getText() : null);
    statusArea.setLeftIcon(status != null ? status.getLeftFace() : null);
    statusArea.setRightIcon(status != null ? status.getRightFace() : null);
  }

  /**
   * Returns the index of the currently active feature at the soft key bar.
   * 
   * @return the index reported by the soft key handler
   */
  int getSoftKeyIndex() {
    return softKeyHandler.getIndex();
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void featureEnabled(final FeatureHandle handle) {
    softKeyHandler.featureEnabled(handle);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void featureDisabled(final FeatureHandle handle) {
    softKeyHandler.featureDisabled(handle);
  }

  /**
   * Update the features of this prompt bar. This will also set the soft key
   * labels.
   * 
   * @param newFeatures
   *          a list of new features
   * @param skin
   *          the soft key skin
   * @param keySkin
   *          the key skin value
   */
  void updateFeatures(final FeatureHandle[] newFeatures, final SoftKeySkin skin,
      final int keySkin) {
    softKeyHandler.updateFeatures(newFeatures, skin, keySkin);
  }

  /**
   * Checks whether the notification is of the top priority.
   * 
   * @see Notification#getPriority()
   * 
   * @param item
   *          the item to check for its priority
   * 
   * @return {@code true} if its priority equals the top priority {@code 0}.
   */
  private final static boolean isTopPriority(final Notification item) {
    return item.getPriority() == 0;
  }

  /* ======================= begin interface MessageService ================= */

  /**
   * {@inheritDoc}
   * 
   */
  public void addItem(final Notification item) {
    synchronized (this.items) {
      ItemEntry entry = new ItemEntry(this, item);
      // There is one slot per clamped priority. A new item replaces whatever entry held that slot;
      // for example, priorities 7 and 5 share slot 5.
      this.items[slotIndex(item)] = entry;
      // Priority 0 redraws the prompt area. Any other priority redraws the notification area.
      refreshArea(isTopPriority(item));
    }
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void addTimedItem(final Notification item, final long duration) {
    synchronized (this.items) {
      ItemEntry entry = new ItemEntry(this, item);
      this.items[slotIndex(item)] = entry;
      // The entry is the timer's user data, so timerFired on this bar is forwarded to the entry
      // itself.
      entry.timer = new Timer2(timerQueue, duration, 1, entry,
          "StartNotification");
      refreshArea(isTopPriority(item));
    }
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void removeItem(final Notification item) {
    synchronized (this.items) {
      // The entry is read back from the notification. If it has none, the call does nothing.
      ItemEntry entry = (ItemEntry) item.getEntry();
      if (entry != null) {
        dropEntry(entry);
      }
    }
  }

  /**
   * {@inheritDoc}
   * 
   */
  public Notification[] getItems() {
    synchronized (this.items) {
      int length = this.items.length;
      Notification[] values = new Notification[length];
      for (int index = 0; index < length; index++) {
        // The result always has six elements. The index is the clamped priority, and empty slots
        // are null.
        values[index] = (this.items[index] != null) ? this.items[index].notification
            : null;
      }

      return values;
    }
  }

  /**
   * {@inheritDoc}
   * 
   */
  public String getFirstText() {
    synchronized (this.items) {
      // An empty prompt slot yields an empty string, never null.
      if ((this.items.length > 0) && (this.items[0] != null)) {
        return this.items[0].notification.getText();
      }

      return "";
    }
  }

  /**
   * {@inheritDoc}
   * 
   */
  public String getSecondText() {
    synchronized (this.items) {
      // Slot 0 is skipped because it holds the prompt. The first filled slot is the same entry
      // refreshArea shows in the notification area.
      for (int index = 1; index < this.items.length; index++) {
        if (this.items[index] != null) {
          return this.items[index].notification.getText();
        }
      }

      return "";
    }
  }

  /**
   * Drops a slot from the current request of the prompt.
   * 
   * @param entry
   *          the slot to remove from the request
   */
  private void dropEntry(final ItemEntry entry) {
    Notification item = entry.notification;
    // The slot is cleared only if it still holds this entry. A later item of the same priority may
    // already have replaced it.
    entry.release();

    int index = slotIndex(item);
    synchronized (this.items) {
      if (entry.equals(this.items[index])) {
        this.items[index] = null;
      }
    }

    // An area is redrawn only when the dropped entry is the one it currently shows.
    if (entry.equals(this.promptItem)) {
      refreshArea(true);
    } else if (entry.equals(this.statusItem)) {
      refreshArea(false);
    }
  }

  /**
   * Calculates the priority index used to address the messages table. The
   * priority will be {@code 5} as a maximum, and {@code 0} as a minimum.
   * 
   * @param item
   *          the item whose index shall be used
   * 
   * @return an index for a given message priority
   */
  private final static int slotIndex(final Notification item) {
    int priority = item.getPriority();
    // Clamps the priority into the table range, for example 9 -> 5, -2 -> 0, 3 -> 3.
    return (priority > 5) ? 5 : ((priority < 0) ? 0 : priority);
  }

  /**
   * Refreshes either the prompt area or the notification area.
   * 
   * @param prompt
   *          {@code true} to refresh the prompt area; {@code false} if the
   *          notification area shall be updated
   */
  private void refreshArea(final boolean prompt) {
    BarArea area = null;
    ItemEntry entry;

    /*
     * If the request isn't a prompt, take the first item from the table,
     * starting at the top priority. Ignore the first one, since this is the
     * prompt.
     */
    if (!prompt) {
      entry = null;
      for (int index = 1; index < this.items.length; index++) {
        entry = this.items[index];
        if (entry != null) {
          break;
        }
      }

      // The notification area is redrawn only when the shown entry changes, compared by identity.
      // The prompt area is always redrawn.
      if (this.statusItem != entry) {
        area = notificationArea;
      }

      this.statusItem = entry;
    } else {
      entry = this.items[0];
      area = promptArea;

      this.promptItem = entry;
    }

    if (area != null) {
      if (entry != null) {
        /* Update the text. */
        area.setText(entry.notification.getText());

        /* Update the icons. */
        AnimatedGraphic left = null;
        AnimatedGraphic right = null;

        // Kind 1 shows the throbber on the left. Every other kind shows no left icon unless a face
        // overrides it.
        if (entry.notification.getKind() == 1) {
          left = Skin.iconThrobber;
        } else {
          left = Skin.iconNone;
        }

        // Faces of a PromptItem replace the defaults only when they are non-null. Without a right
        // face the right icon is null.
        if (entry.notification instanceof PromptItem) {
          PromptItem custom = (PromptItem) entry.notification;

          AnimatedGraphic leftFace = custom.getLeftFace();
          if (leftFace != null) {
            left = leftFace;
          }

          AnimatedGraphic rightFace = custom.getRightFace();
          if (rightFace != null) {
            right = rightFace;
          }
        }

        area.setLeftIcon(left);
        area.setRightIcon(right);
      } else {
        /* Clear the text and faces. */
        area.setText("");
        // An empty slot clears both the text and the faces of the area.
        area.clear();
      }
    }
  }

  /* ======================= end interface MessageService =================== */

  /**
   * Sets the current application label.
   * 
   * @param value
   *          the application label
   */
  public static final void setAppLabel(final String value) {
    String label = value;

    // A null label is stored as an empty string, so appLabel is never null.
    if (label == null) {
      label = "";
    }

    synchronized (appLabel) {
      // Listeners hear only real changes. Every menu listener must be an AppListener, or the cast
      // throws.
      if (!appLabel.equals(label)) {
        appLabel = label;

        SystemListener[] listeners =
            SystemManager.getApplicationManager().getMenuListeners();
        for (int index = 0; index < listeners.length; index++) {
          ((AppListener) listeners[index]).onLabel(label);
        }
      }
    }
  }
}
