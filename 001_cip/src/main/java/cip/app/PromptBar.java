package cip.app;

import cip.comp.QueueOwner;
import cip.g3.display.AnimatedGraphic;
import cip.g3.display.Container;
import cip.g3.display.GraphicsWidget;
import cip.g3.display.GroupHolder;
import cip.g3.display.WidgetHolder;
import cip.g3.display.Point;
import cip.g3.display.R2d;
import cip.g3.display.SoftKeySkin;
import cip.g3.display.Skin;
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
final class PromptBar implements FeatureListener, MessageService, QueueOwner, TimerListener {
  /* UI structures */

  private final GroupHolder promptText;
  private final WidgetHolder leftIcon;
  private final WidgetHolder rightIcon;
  private final ResourceHolder softKeyBar;

  /* Core data */

  private QueueManager screenManager;
  private PromptView promptView;
  private SoftkeyManager softKeyHandler;
  private PromptStatusData statusArea;
  private PromptStatusData notificationArea;
  private PromptStatusData promptArea;

  /* Internal data */

  /**
   * The notification entries, one slot per priority from {@code 0} to
   * {@code 5}.
   */
  final ReminderTimer[] items = new ReminderTimer[6];

  /**
   * The item which is currently in the notification area. It is {@code null},
   * if nothing is in the area.
   */
  private ReminderTimer statusItem;

  /**
   * The item which is currently in the prompt area. It is {@code null}, if
   * nothing is in the area.
   */
  private ReminderTimer promptItem;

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
    promptText = new GroupHolder("application.prompt.text", null);
    SystemManager.registerModule(promptText);
    leftIcon = new WidgetHolder("application.prompt.icon.left", null);
    SystemManager.registerModule(leftIcon);
    rightIcon = new WidgetHolder("application.prompt.icon.right", null);
    SystemManager.registerModule(rightIcon);
    softKeyBar = new ResourceHolder("application.softkeybar", null);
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
            TimerListener.family);

    // Both icons, the prompt text, the prompt view and the three bar areas all attach to this one
    // root container.
    Container rootContainer = R2d.getRootContainer();

    /* Construct the UI. */
    AnimatedGraphic deathIcon = Skin.iconNone;

    // Both icons start with the empty graphic. They keep it until something else sets their item
    // content.
    GraphicsWidget leftIconItem = new GraphicsWidget(this, rootContainer, new Point(
        Skin.taskBarIconBounds.getX(), Skin.marginOffset), deathIcon,
        Skin.screenBuffer, 0);
    leftIcon.setWidget(leftIconItem);

    GraphicsWidget rightIconItem = new GraphicsWidget(this, rootContainer, new Point(
        Skin.taskBarRightIconBounds.getX(), Skin.marginOffset), deathIcon,
        Skin.screenBuffer, 0);
    rightIcon.setWidget(rightIconItem);

    promptText.setGroup(rootContainer);

    promptView = new PromptView(this, screenManager, rootContainer);
    softKeyHandler = new SoftkeyManager(this);

    softKeyBar.setResource(softKeyHandler);

    // The three areas exist only after init. Calling updateStatus, addItem or removeItem before
    // init fails on a null area.
    promptArea = new PromptStatusData(this, rootContainer, "prompt", 10);
    notificationArea = new PromptStatusData(this, rootContainer, "notification", 20);
    statusArea = new PromptStatusData(this, rootContainer, "status", 30);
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
    rightIcon.getWidget().dispose();
    SystemManager.unregisterModule(leftIcon);
    leftIcon.getWidget().dispose();
    SystemManager.unregisterModule(promptText);
    statusArea.release();
    notificationArea.release();
    promptArea.release();
    SystemManager.unregisterModule(softKeyBar);
    softKeyHandler.destroy();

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

  /* ======================= begin interface QueueOwner ================ */

  public QueueManager getQueueManager() {
    return screenManager;
  }

  /* ======================= end interface QueueOwner ================== */

  SoftkeyManager getSoftKeyHandler() {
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
    softKeyHandler.setItems(newFeatures, skin, keySkin);
  }

  /**
   * Checks whether the notification is of the top priority.
   * 
   * @see Notification#getPriority()
   * 
   * @param item
   *          the item to check for its priority
   * 
   * @return {@code true} if its priority, clamped into the table, is the top priority {@code 0}.
   */
  private final static boolean isTopPriority(final Notification item) {
    return slotIndex(item) == 0;
  }

  /* ======================= begin interface MessageService ================= */

  /**
   * {@inheritDoc}
   * 
   */
  public void addItem(final Notification item) {
    synchronized (this.items) {
      ReminderTimer entry = new ReminderTimer(this, item);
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
  public void addItemAt(final Notification item, final long duration) {
    synchronized (this.items) {
      ReminderTimer entry = new ReminderTimer(this, item);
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
      ReminderTimer entry = (ReminderTimer) item.getData();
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
        values[index] = (this.items[index] != null) ? this.items[index].item
            : null;
      }

      return values;
    }
  }

  /**
   * {@inheritDoc}
   * 
   */
  public String getTitle() {
    synchronized (this.items) {
      // An empty prompt slot yields an empty string, never null.
      if ((this.items.length > 0) && (this.items[0] != null)) {
        return this.items[0].item.getText();
      }

      return "";
    }
  }

  /**
   * {@inheritDoc}
   * 
   */
  public String getHint() {
    synchronized (this.items) {
      // Slot 0 is skipped because it holds the prompt. The first filled slot is the same entry
      // refreshArea shows in the notification area.
      for (int index = 1; index < this.items.length; index++) {
        if (this.items[index] != null) {
          return this.items[index].item.getText();
        }
      }

      return "";
    }
  }

  /**
   * Called when the timer of a timed notification has fired: the notification is removed.
   *
   * @param entry the entry of the notification
   */
  void handleReminderFired(final ReminderTimer entry) {
    synchronized (this.items) {
      dropEntry(entry);
    }
  }

  /**
   * Drops a slot from the current request of the prompt.
   * 
   * @param entry
   *          the slot to remove from the request
   */
  private void dropEntry(final ReminderTimer entry) {
    Notification item = entry.item;
    // The slot is cleared only if it still holds this entry. A later item of the same priority may
    // already have replaced it.
    entry.cancelTimer();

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
    PromptStatusData area = null;
    ReminderTimer entry;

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
        area.setText(entry.item.getText());

        /* Update the icons. */
        AnimatedGraphic left = null;
        AnimatedGraphic right = null;

        // Kind 1 shows the throbber on the left. Every other kind shows no left icon unless a face
        // overrides it.
        if (entry.item.getKind() == 1) {
          left = Skin.iconThrobber;
        } else {
          left = Skin.iconNone;
        }

        // Faces of a PromptItem replace the defaults only when they are non-null. Without a right
        // face the right icon is null.
        if (entry.item instanceof PromptItem) {
          PromptItem custom = (PromptItem) entry.item;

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
        area.hide();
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

    synchronized (PromptBar.class) {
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
