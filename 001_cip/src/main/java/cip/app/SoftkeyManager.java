/*
 * Lays a list of features across five softkey views page by page and keeps the last key (the first
 * key in mirrored locales) for a more item when the list does not fit. Key events reach onSoftKey
 * from the input manager and from pushed Key:SoftN URIs, while touches go to the views directly;
 * setValue advances the page. Leaving page zero starts a timer whose length comes from a property,
 * and its expiry returns the view to page zero. destroy releases the queue endpoints and
 * registrations that the constructor creates.
 */
package cip.app;

import cip.comp.QueueOwner;
import cip.g3.display.Container;
import cip.g3.display.R2d;
import cip.g3.display.Skin;
import cip.g3.display.SoftKeySkin;
import cip.input.userio.InputManager;
import cip.input.userio.KeyAction;
import cip.input.userio.SoftKeyEventReceiver;
import cip.input.userio.SoftKeyListener2;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.push.PushRequest;
import cip.push.PushUri;
import cip.push.UriListener;
import cip.push.UriSink;
import cip.system.SinkEndpoint;
import cip.system.InterfaceProvider;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.QueueManager;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.Timer2;
import cip.system.TimerListener;
import cip.pool.PropertyList;
import cip.pool.Recyclable;

import java.util.Hashtable;
import java.util.Vector;

final class SoftkeyManager
  implements FeatureListener, ContextSettings, SoftKeyListener2, IPropertyListener, UriListener, TimerListener
{
  private final QueueManager dispatcher;
  private final SoftkeyView softkeys[];
  private final AppDescriptor moreMenu;
  private FeatureHandle items[];
  private SoftKeySkin defaultImage;
  private boolean changed;
  private static final Hashtable keyIndexes;
  private static final String softKeyNames[] = {
    "Key:Soft1", "Key:Soft2", "Key:Soft3", "Key:Soft4", "Key:Soft5"
  };
  private final MessageService helpTimer;
  private final Notification helpLabel;
  private final SoftKeyListener2 inputListener;
  private final UriListener pushListener;
  private PropertyList pendingRequests;
  private final FeatureHandle moreItem;
  /**
   * Position in items of the first feature shown on the current page; zero is the first page.
   */
  private int currentIndex;
  private Timer2 softkeyTimer;
  /**
   * Milliseconds until the view returns to page zero; zero disables the timer.
   */
  private long timeout = 5000;
  private final InputManager inputManager;
  private final QueueHandle timerProxy;

  SoftkeyManager(QueueOwner activity)
  {
    changed = false;
    items = new FeatureHandle[0];
    pendingRequests = new PropertyList();
    dispatcher = activity.getQueueManager();
    Container parent = R2d.getRootContainer();
    int cnt = getSoftkeyCount();
    softkeys = new SoftkeyView[cnt];
    for(int i = 0; i < cnt; i++)
    {
      softkeys[i] = new SoftkeyView(activity, this, parent, i);
      (softkeys[i]).setFont(R2d.getDefaultFont());
    }

    try
    {
      Property softkeyTimerProp = SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.morekeytimer");
      softkeyTimerProp.addListener(this);
      // Called once directly, so the current property value applies before any change
      // notification.
      propertyChanged(softkeyTimerProp);
    }
    catch(PropertyException e)
    {
      if(AppLogHolder.isLoggable(LogLevel.ERROR))
      {
        AppLogHolder.traceLogger.error(getClass().getName(), "?", e.toString());
      }
    }
    String moreItemLabel = Phrases.getPhrase(591);
    moreMenu = new AppDescriptor(moreItemLabel, true, 0, null);
    moreMenu.setInvocationFlags(2);
    moreMenu.setListener(this);
    moreItem = new FeatureHandle(this, moreMenu);
    String helpItemLabel = Phrases.getPhrase(341);
    helpLabel = new Notification(helpItemLabel, 5);
    InterfaceProvider moduleInspector = SystemManager.getModuleForClass(MessageService.class);
    helpTimer = (MessageService)moduleInspector.getInterface(MessageService.class);
    moduleInspector = SystemManager.getModuleForClass(InputManager.class);
    inputManager = (InputManager)moduleInspector.getInterface(InputManager.class);
    // Hardware softkey events are queued through this endpoint and delivered to onSoftKey.
    inputListener = (SoftKeyListener2)dispatcher.createEndpoint(new SoftKeyEventReceiver(this), SoftKeyListener2.family3);
    inputManager.setSoftKeyListener(inputListener);
    timerProxy = (QueueHandle)dispatcher.createEndpoint(new ManagerListener(this), TimerListener.family);
    pushListener = (UriListener)dispatcher.createEndpoint(new UriSink(this), UriListener.family);
    // One PushUri is kept per softkey name so that destroy can unregister each of them.
    for(int i = 0; i < getSoftkeyCount(); i++)
    {
      pendingRequests.add(new PushUri(pushListener, softKeyNames[i]));
    }

  }

  void destroy()
  {
    // Detaches the current features first, then the views, then tears down the input listener,
    // timer, push registrations and property listener.
    for(int i = 0; i < items.length; i++)
    {
      if(items[i] != null)
      {
        items[i].detach();
      }
    }

    for(int i = 0; i < softkeys.length; i++)
    {
      if(softkeys[i] != null)
      {
        softkeys[i].detach();
      }
    }

    inputManager.clearSoftKeyListener(inputListener);
    dispatcher.releaseEndpoint((SinkEndpoint)inputListener);
    stopTimer();
    dispatcher.releaseEndpoint(timerProxy);
    Recyclable r;
    // Walks pendingRequests and unregisters each PushUri; the loop body is empty because the
    // update clause does the work.
    for(r = pendingRequests.iterator(); r.isReady(); ((PushUri)r.obtain()).unregister()) { }
    dispatcher.releaseEndpoint((SinkEndpoint)pushListener);
    try
    {
      Property softkeyTimerProp = SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.morekeytimer");
      softkeyTimerProp.removeListener(this);
    }
    catch(PropertyException e)
    {
      if(AppLogHolder.isLoggable(LogLevel.ERROR))
      {
        AppLogHolder.traceLogger.error(getClass().getName(), "?", e.toString());
      }
    }
  }

  /** Answers the position in the items of the first feature shown on the current page. */
  int getIndex()
  {
    return currentIndex;
  }

  public int getSoftkeyCount()
  {
    return 5;
  }

  @Override
  public synchronized void featureEnabled(FeatureHandle fh)
  {
    // For an active feature shown on the current page, the key at the handle's layout index has any
    // pending press cancelled, which invokes the feature, and is then redrawn.
    if(fh.isActive())
    {
      int index = fh.getIndex();
      if(index >= 0 && index < softkeys.length && fh.equals(softkeys[index].getItem()))
      {
        SoftkeyView view = softkeys[index];
        view.cancelHold();
        view.refresh();
      }

    }
  }

  public synchronized void setItems(FeatureHandle items[], SoftKeySkin defaultImage)
  {
    setItems(items, defaultImage, 0);
  }

  public synchronized void setItems(FeatureHandle items[], SoftKeySkin defaultImage, int absHelpIndex)
  {
    // A new skin always counts as a change. Otherwise a change is a different length, or a slot
    // whose handle differs by equals or goes from empty to filled.
    if(defaultImage != null)
    {
      this.defaultImage = defaultImage;
      changed = true;
    } else
    if(this.items == null || items == null || this.items.length != items.length)
    {
      changed = true;
    } else
    {
      for(int i = 0; i < items.length; i++)
      {
        if(this.items[i] != null && !this.items[i].equals(items[i]))
        {
          changed = true;
          break;
        }
        if(this.items[i] == null && items[i] != null)
        {
          changed = true;
          break;
        }
      }

    }
    // On a change, presses are cancelled, the list is replaced and layout is redone from page
    // zero, which also stops the timer.
    if(changed)
    {
      for(int i = 0; i < softkeys.length; i++)
      {
        softkeys[i].cancelHold();
      }

      this.items = items;
      setCurrentIndex(0, true);
      changed = false;
      moreMenu.setHelpIndex(absHelpIndex);
    } else
    {
      // Without a change, each incoming handle inherits the layout index of the handle it
      // replaces, so no relayout happens.
      for(int i = 0; i < items.length; i++)
      {
        if(items[i] != null)
        {
          items[i].setIndex(this.items[i].getIndex());
          this.items[i] = items[i];
        }
      }

    }
  }

  public void setCurrentIndex(int newIndex, boolean forceUpdate)
  {
    // Any page other than zero restarts the back-to-start timer, even when the index then turns
    // out unchanged.
    if(newIndex == 0)
    {
      stopTimer();
    } else
    {
      startTimer();
    }
    int length = softkeys.length;
    int itemCount = countItems();
    // An index past the last non-null item resets to page zero with a forced relayout; with no
    // items, any index passes.
    if(newIndex >= itemCount && itemCount != 0)
    {
      if(AppLogHolder.isLoggable(LogLevel.WARN))
      {
        AppLogHolder.traceLogger.warn(getClass().getName(), "?", "invalid index " + newIndex + " specified while setting the current softkey index");
      }
      newIndex = 0;
      forceUpdate = true;
    }
    if(forceUpdate || currentIndex != newIndex)
    {
      currentIndex = newIndex;
      int cnt = 0;
      int index = currentIndex;
      // One softkey is kept for the "more" key unless everything fits on the first page
      boolean requiresMore = itemCount - currentIndex > length || currentIndex != 0;
      if(requiresMore)
      {
        // Example with 7 items: from index 0, 7 - 0 > 5, so four keys show items 0 to 3 and the
        // fifth holds more. From index 4, keys show items 4 to 6, one key stays empty, and more
        // remains.
        length--;
      }
      SoftkeyView view;
      boolean isLocaleMirrored = Skin.isSkinLocale();
      for(; cnt < length; cnt++)
      {
        // Mirrored locales fill the softkeys from the opposite end
        if(isLocaleMirrored)
        {
          view = softkeys[getSoftkeyCount() - 1 - cnt];
        } else
        {
          view = softkeys[cnt];
        }
        // The handle leaving this key gets index -1 so it no longer claims a key.
        FeatureHandle prev = view.getItem();
        if(prev != null)
        {
          prev.setIndex(-1);
        }
        FeatureHandle item;
        if(index < itemCount)
        {
          // A null slot in items leaves the key empty and still moves index past it.
          item = items[index++];
          if(item != null)
          {
            if(isLocaleMirrored)
            {
              item.setIndex(getSoftkeyCount() - 1 - cnt);
            } else
            {
              item.setIndex(cnt);
            }
          }
        } else
        {
          item = null;
        }
        view.update(item, defaultImage, false);
      }

      // The more key is the last free slot, or softkeys[0] when mirrored, and it is drawn as held,
      // which selects the more image.
      if(requiresMore)
      {
        if(isLocaleMirrored)
        {
          view = softkeys[0];
          moreItem.setIndex(0);
        } else
        {
          view = softkeys[length];
          moreItem.setIndex(length);
        }
        view.update(moreItem, defaultImage, true);
      }
    }
    // Listeners are notified on every call, whether or not the layout changed; each one must be an
    // AppListener.
    SystemListener listeners[] = SystemManager.getApplicationManager().getSystemListeners();
    for(int i = 0; i < listeners.length; i++)
    {
      ((AppListener)listeners[i]).onPrompt();
    }

  }

  @Override
  public synchronized void onSoftKey(int index, KeyAction action)
  {
    // The message prefix is built only when INFO is enabled, and the closing log reuses it.
    String logPrefix = null;
    if(AppLogHolder.isLoggable(LogLevel.INFO))
    {
      StringBuffer buf = new StringBuffer("processSoftkey ");
      buf.append(index);
      buf.append(action == KeyAction.KEY_RELEASED ? " DOWN " : action == KeyAction.KEY_PRESSED ? " UP " : action == KeyAction.KEY_LONG_PRESSED ? " REPEAT " : " RELEASE ");
      logPrefix = buf.toString();
      String logMsg = logPrefix + "IN";
      AppLogHolder.traceLogger.info(getClass().getName(), "?", logMsg);
    }
    // index is 1-based, so 1 to 5 map onto softkeys 0 to 4.
    SoftkeyView view = softkeys[index - 1];
    if(view.hasItem())
    {
      if(view.isItemActive())
      {
        // KEY_RELEASED starts a press and KEY_PRESSED completes it, the order in which handleUri
        // sends them. Repeat cancels the press, and long press invokes the feature directly.
        if(action == KeyAction.KEY_RELEASED)
        {
          view.press();
        } else
        if(action == KeyAction.KEY_PRESSED)
        {
          view.releaseKey();
        } else
        if(action == KeyAction.KEY_REPEATED)
        {
          view.cancelHold();
        } else
        if(action == KeyAction.KEY_LONG_PRESSED)
        {
          view.notifyAction();
        }
      } else
      if(action == KeyAction.KEY_RELEASED)
      {
        // For an inactive feature, only KEY_RELEASED reacts, by showing the help notice; an empty
        // key ignores every action.
        showHelp();
      }
    }
    if(AppLogHolder.isLoggable(LogLevel.INFO))
    {
      AppLogHolder.traceLogger.info(getClass().getName(), "?", logPrefix + "OUT");
    }
  }

  void showHelp()
  {
    helpTimer.addItemAt(helpLabel, 3000L);
  }

  private int countItems()
  {
    // Counts up to the last non-null handle, so inner nulls still count: [a, null, b, null, null]
    // gives 3.
    int length = items.length;
    for(int i = items.length - 1; i >= 0 && items[i] == null; i--)
    {
      length--;
    }

    return length;
  }

  private void startTimer()
  {
    // Restarting replaces any running timer, so each call pushes the expiry out by a full timeout.
    stopTimer();
    if(timeout != 0L)
    {
      softkeyTimer = new Timer2(timerProxy, timeout, 1, null);
    }
  }

  private void stopTimer()
  {
    if(softkeyTimer != null)
    {
      softkeyTimer.cancel();
      softkeyTimer = null;
    }
  }

  @Override
  public void featureDisabled(FeatureHandle fh)
  {
    // Any disabled feature re-arms the timer while the view is off page zero.
    if(currentIndex == 0)
    {
      stopTimer();
    } else
    {
      startTimer();
    }
  }

  @Override
  public void timerFired(Timer2 timer)
  {
    // Expiry cancels presses and then returns to page zero, which also stops the timer; layout is
    // redone only if the page was not already zero.
    for(int i = 0; i < softkeys.length; i++)
    {
      if(softkeys[i] != null)
      {
        softkeys[i].cancelHold();
      }
    }

    setCurrentIndex(0, false);
  }

  @Override
  public void timerCanceled(Timer2 timer)
  {
  }

  @Override
  public void handleUriWithPriority(String uri, int cutoffType, PushRequest request)
  {
  }

  @Override
  public void handleUri(String uri, PushRequest request)
  {
    Integer key;
    boolean validUri;
    // For Key:Soft3 the key number is 3, sent through onSoftKey as a full press and release with
    // an input event posted after each step. An unmapped name such as Key:Soft9 is reported as
    // Invalid URI with 1.
    if(uri.startsWith("Key:Soft"))
    {
      key = (Integer)keyIndexes.get(uri);
      if(key == null)
      {
        validUri = false;
      } else
      {
        validUri = true;
        int keyNum = key.intValue();
        onSoftKey(keyNum, KeyAction.KEY_RELEASED);
        inputManager.postEvent(keyNum);
        onSoftKey(keyNum, KeyAction.KEY_PRESSED);
        inputManager.postEvent(keyNum);
      }
    } else
    {
      // URIs without the Key:Soft prefix are reported as successful and cause no action.
      validUri = true;
    }
    request.addItemResult(uri, validUri ? "Success" : "Invalid URI", validUri ? 0 : 1);
  }

  @Override
  public void setValue(AppEvent item, int value)
  {
    // Advances by the keys left beside the more key. With 5 keys and 7 items, 0 goes to 4, and 4
    // goes to 8, which wraps to 0. The item and value are ignored.
    int nextIndex = currentIndex + softkeys.length - 1;
    if(nextIndex >= countItems())
    {
      nextIndex = 0;
    }
    setCurrentIndex(nextIndex, false);
  }

  AppEvent[] getFeatures()
  {
    if(softkeys == null && AppLogHolder.isLoggable(LogLevel.WARN))
    {
      AppLogHolder.traceLogger.warn(getClass().getName(), "?", "SOFTKEYS NOT DEFINED FOR THIS APP");
    }
    // Builds one entry per key in key order: NULL_FEATURE for an empty key, otherwise the feature
    // of its handle.
    Vector v = new Vector();
    AppEvent result[];
    synchronized(softkeys)
    {
      for(int i = 0; i < softkeys.length; i++)
      {
        if(softkeys[i].getItem() == null)
        {
          v.addElement(AppEvent.NULL_FEATURE);
        }
        if(softkeys[i].hasItem())
        {
          v.addElement(softkeys[i].getItem().getFeature());
        }
      }

      result = new AppEvent[v.size()];
      v.copyInto(result);
    }
    return result;
  }

  @Override
  public void propertyChanged(Property prop)
  {
    boolean isInvalidValue = false;
    int value = ((IntegerProperty)prop).getValue();
    // Accepts 0 or 5 to 30 seconds: 12 becomes 12000 ms, while 3 or 40 fall back to 5000 ms with a
    // warning. Zero keeps startTimer from creating a timer.
    if(value > 30 || value < 5 && value != 0)
    {
      isInvalidValue = true;
    } else
    {
      timeout = value * 1000;
    }
    if(isInvalidValue)
    {
      timeout = 5000L;
      if(AppLogHolder.isLoggable(LogLevel.WARN))
      {
        AppLogHolder.traceLogger.warn(getClass().getName(), "?", "RECEIVED INVALID MORE SOFTKEY TIMER");
      }
    }
  }

  @Override
  public void propertyAdded(Property prop)
  {
  }

  @Override
  public void propertyRemoved(Property prop)
  {
  }

  static
  {
    // Maps each softkey URI to its 1-based key number
    keyIndexes = new Hashtable();
    for(int i = 0; i < 5; i++)
    {
      keyIndexes.put(softKeyNames[i], new Integer(i + 1));
    }

  }
}
