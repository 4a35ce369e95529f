package cip.app;

import cip.g3.display.Skin;
import cip.g3.display.SoftKeySkin;
import cip.system.ConnectionListener;
import cip.system.ConnectionListenerDispatcher;
import cip.system.QueueManager;
import cip.system.Reservation;
import cip.system.Resource2;
import cip.system.SinkEndpoint;
import cip.system.SystemManager;

/**
 * Shows a set of features of its own on the softkey bar: while it has items it holds a
 * reservation of the "application.softkeybar" resource at its priority, and while that
 * reservation is active its items replace the features of the focused application.
 */
public final class SoftkeyBarManager implements ConnectionListener, FeatureListener {

  private final QueueManager queue;
  private final SoftKeySkin skin;
  private ConnectionListener endpoint;
  private Reservation reservation;
  private FeatureHandle[] handles = new FeatureHandle[0];

  /**
   * Creates the manager.
   *
   * @param priority the reservation priority; smaller values win over the application manager's 100
   * @param queue the queue manager on whose queue the reservation callbacks arrive
   * @param skinId the part number of the softkey skin to draw the items with
   */
  public SoftkeyBarManager(final int priority, final QueueManager queue, final int skinId) {
    this.queue = queue;
    this.skin = (SoftKeySkin) Skin.getPart(SoftKeySkin.class, skinId);
    this.endpoint = (ConnectionListener) queue.createEndpoint(
        new ConnectionListenerDispatcher(this), ConnectionListener.family);
    this.reservation = SystemManager.getModuleByName("application.softkeybar")
        .reserve(this.endpoint, priority);
  }

  /**
   * Sets the items to show; {@code null} or an empty array gives the bar back.
   *
   * @param items the features, may contain {@code null} for empty keys
   */
  public synchronized void setItems(final AppEvent[] items) {
    for (int i = 0; i < handles.length; i++) {
      if (handles[i] != null) {
        handles[i].detach();
      }
    }
    int length = items == null ? 0 : items.length;
    handles = new FeatureHandle[length];
    for (int i = 0; i < length; i++) {
      handles[i] = items[i] == null ? null : new FeatureHandle(this, items[i]);
    }
    if (reservation != null) {
      if (reservation.isActive()) {
        show();
      }
      reservation.setWanted(length > 0);
    }
  }

  /** Gives the bar back and releases the reservation. */
  public synchronized void clear() {
    setItems(null);
    if (reservation != null) {
      reservation.release();
      reservation = null;
      queue.releaseEndpoint((SinkEndpoint) endpoint);
    }
  }

  private SoftkeyManager getSoftkeys() {
    Resource2 resource = reservation == null ? null : reservation.getResource();
    return resource instanceof ResourceHolder ? ((ResourceHolder) resource).getResource() : null;
  }

  private void show() {
    SoftkeyManager softkeys = getSoftkeys();
    if (softkeys != null) {
      softkeys.setItems(handles, skin);
    }
  }

  /* ======================= ConnectionListener ======================= */

  public synchronized void reserved(final Reservation reservation, final Resource2 resource) {
    show();
  }

  public void released(final Reservation reservation, final Resource2 resource) {
    // the bar has been taken away for good; nothing to show any more
  }

  public void cancelled(final Reservation reservation, final Resource2 resource) {
    // the reservation is kept for the next items
  }

  public void activeChanged(final Reservation reservation, final Resource2 resource,
      final boolean revoked) {
    // stepping aside lets the holder of the next reservation show its own features
    reservation.cancel();
  }

  /* ======================= FeatureListener ======================= */

  public synchronized void featureEnabled(final FeatureHandle handle) {
    SoftkeyManager softkeys = getSoftkeys();
    if (softkeys != null && reservation.isActive()) {
      softkeys.featureEnabled(handle);
    }
  }

  public synchronized void featureDisabled(final FeatureHandle handle) {
    SoftkeyManager softkeys = getSoftkeys();
    if (softkeys != null && reservation.isActive()) {
      softkeys.featureDisabled(handle);
    }
  }
}
