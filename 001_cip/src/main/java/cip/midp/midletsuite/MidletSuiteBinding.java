/*
 * Ties a referent to one or two resources and releases them once the referent becomes unreachable.
 * Each binding is a weak reference registered on one shared queue. It is also kept in a static
 * registry, because a reference object that is itself unreachable may never be enqueued.
 * FinalizerThread takes bindings from getQueue() and calls dispose. dispose removes the binding
 * from the registry and picks a release action by the runtime types of data1 and data2.
 */
package cip.midp.midletsuite;

import cip.comp.ComponentLink;
import cip.g3.display.Callback;
import cip.logger.LogLevel;
import cip.midp.rms.RecordStoreImpl;
import cip.midp.form.ItemContainer;
import cip.midp.ui.ItemData;
import cip.midp.form.FormPresenter;
import cip.system.QueueManager;
import cip.system.SinkEndpoint;
import cip.system.Timer2;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Binds an object with additional data that have to be disposed if it is
 * unreachable.
 */
public final class MidletSuiteBinding extends WeakReference {

  private Object data1, data2;

  private static final ReferenceQueue queue = new ReferenceQueue();

  /**
   * Strongly holds every live binding until dispose removes it; without it a binding could be
   * collected before its referent, and its resources would never be released.
   */
  private static final List registry = new ArrayList();

  private MidletSuiteBinding(Object referent) {
    super(referent, queue);
    if (null == referent)
      throw new IllegalArgumentException("referent is null");
    synchronized (registry) {
      registry.add(this);
    }
  }

  public MidletSuiteBinding(Object referent, Object data1) {
    this(referent);
    // Data equal to the referent is refused because the binding would then hold the referent
    // strongly, and the referent could never become unreachable.
    if (null == data1 || referent == data1)
      throw new IllegalArgumentException("data1 is null or data1 is equal to referent");
    this.data1 = data1;
  }

  public MidletSuiteBinding(Object referent, Object data1, Object data2) {
    this(referent, data1);
    if (null == data2 || referent == data2)
      throw new IllegalArgumentException("data2 is null or data2 is equal to referent");
    this.data2 = data2;
  }

  static ReferenceQueue getQueue() {
    return queue;
  }

  // called by FinalizerThread once the referent is no longer reachable
  void dispose() {
    // Removed first, so the binding is dropped from the registry even if a release step below
    // throws.
    synchronized (registry) {
      registry.remove(this);
    }
    // With only data1, the action is chosen by its type in the order below; the later else that
    // holds the two-data cases pairs with this if, because every inner if already has its own
    // else.
    if (null == data2)
      if (data1 instanceof Timer2) {
        if (LogHolder.isLoggable(LogLevel.DEBUG))
          LogHolder.loggerImpl.debug(MidletSuiteBinding.class.getName(), "dispose", "Timer object unreachable");
        ((Timer2) data1).cancel();
      }
      else if (data1 instanceof WeakReference) {
        // data1 here weakly wraps a ComponentLink; if that reference has already been cleared,
        // there is nothing to refresh.
        final Object referent = ((WeakReference) data1).get();
        if (referent != null) {
          if (LogHolder.isLoggable(LogLevel.DEBUG))
            LogHolder.loggerImpl.debug(MidletSuiteBinding.class.getName(), "dispose", "Component object unreachable");
          ((ComponentLink) referent).refresh();
        }
      }
      else if (data1 instanceof Callback) {
        if (LogHolder.isLoggable(LogLevel.DEBUG))
          LogHolder.loggerImpl.debug(MidletSuiteBinding.class.getName(), "dispose", "Image object unreachable");
        ((Callback) data1).flush();
      }
      else if (data1 instanceof Vector) {
        if (LogHolder.isLoggable(LogLevel.DEBUG))
          LogHolder.loggerImpl.debug(MidletSuiteBinding.class.getName(), "dispose", "Font object unreachable");
        // the vector holds weak references; drop the cleared ones
        Vector fontRefs = (Vector) data1;
        synchronized (fontRefs) {
          // Decrementing i after a removal makes the loop re-read the slot the next element
          // shifted into; for [cleared, live] it removes index 0 and then checks the live one at
          // index 0.
          for (int i = 0; i < fontRefs.size(); i++) {
            WeakReference wr = (WeakReference) fontRefs.elementAt(i);
            if (wr.get() == null) {
              fontRefs.remove(wr);
              i--;
            }
          }
        }
      }
      else if (data1 instanceof Integer) {
        if (LogHolder.isLoggable(LogLevel.DEBUG))
          LogHolder.loggerImpl.debug(MidletSuiteBinding.class.getName(), "dispose", "cip.g3.r2d.Font object unreachable");
        ((Integer) data1).intValue();
      }
      else if (data1 instanceof RecordStoreImpl) {
        if (LogHolder.isLoggable(LogLevel.DEBUG))
          LogHolder.loggerImpl.debug(MidletSuiteBinding.class.getName(), "dispose", "RecordStoreFile object unreachable");
        try {
          ((RecordStoreImpl) data1).close();
        }
        catch (final Exception e) {
          // A failed close is only logged, so the fields are still cleared afterwards.
          LogHolder.loggerImpl.warn(MidletSuiteBinding.class.getName(), "dispose", "RecordStoreFile.close() failed: " + e.getMessage());
        }
      }
      else // unknown type, only logged
        LogHolder.loggerImpl.error(MidletSuiteBinding.class.getName(), "dispose", "NOT PROCESSING object : " + data1.getClass().getName());
    else if (data1 instanceof QueueManager && data2 instanceof SinkEndpoint) {
      // must release the resource
      if (LogHolder.isLoggable(LogLevel.DEBUG))
        LogHolder.loggerImpl.debug(MidletSuiteBinding.class.getName(), "dispose", data2.getClass().getName()
          + " object unreachable");
      ((QueueManager) data1).releaseEndpoint((SinkEndpoint) data2);
    }
    else if (data1 instanceof WeakReference) {
      // Two weak references: data1 to an FormPresenter whose items are deleted, and data2 to
      // a ComponentData whose item vector is emptied; either may already be cleared.
      if (LogHolder.isLoggable(LogLevel.DEBUG))
        LogHolder.loggerImpl.debug(MidletSuiteBinding.class.getName(), "dispose", "FormModel.Proxy object unreachable");
      final Object referent = ((WeakReference) data1).get();
      if (referent != null)
        ((FormPresenter) referent).clearAllItems();
      if (data2 instanceof WeakReference) {
        if (LogHolder.isLoggable(LogLevel.DEBUG))
          LogHolder.loggerImpl.debug(MidletSuiteBinding.class.getName(), "dispose", "FormData.Proxy object unreachable");
        final Object referent1 = ((WeakReference) data2).get();
        if (referent1 != null) {
          final ItemContainer formData = (ItemContainer) referent1;
          for (int i = 0; i < formData.items.size(); i++) {
            final ItemData itemData = (ItemData) formData.items.elementAt(i);
          }
          formData.items.removeAllElements();
        }
      }
    }
    else
      // unknown types, only logged
      LogHolder.loggerImpl.error(MidletSuiteBinding.class.getName(), "dispose", "NOT PROCESSING object : " + data1.getClass().getName() + ", "
        + data2.getClass().getName());

    // nullify the objects
    data1 = null;
    // Dropping the fields lets the released objects be collected even while the binding object
    // itself lingers.
    data2 = null;
  }
}
