/*
 * A media device of the phone (hook switch, speaker, headset, mute, volume key, ringer) as a
 * resource. Whoever holds the active reservation attaches its ContextSettings while it holds it,
 * and then gets the invocations of the device's feature; the help index it sets becomes the
 * feature's help index until stop restores the default.
 */
package cip.mmgr;

import cip.app.ContextSettings;
import cip.system.Reservation;
import cip.system.Resource2;

public class MediaResource extends Resource2
{
  private final MediaManager manager;
  private final int defaultHelpIndex;

  /**
   * @param helpIndex the help index of the device's feature
   */
  public MediaResource(String name, boolean enable, MediaManager manager, int helpIndex)
  {
    super(name, enable);
    this.manager = manager;
    this.defaultHelpIndex = helpIndex;
  }

  /** Routes the feature of this device to the given settings. */
  public void attach(ContextSettings settings)
  {
    manager.bindFeature(settings, this, defaultHelpIndex);
  }

  /** Same as attach. */
  public void setListener(ContextSettings settings)
  {
    attach(settings);
  }

  /** Same as attach. */
  public void addListener(ContextSettings settings)
  {
    attach(settings);
  }

  /** The feature of this device goes nowhere any more. */
  public void detach()
  {
    manager.clearFeature(this);
  }

  /** With no reservation left, the feature of this device goes back to the phone. */
  @Override
  protected void onDeactivated()
  {
    detach();
  }

  /** Same as detach. */
  public void removeListener()
  {
    detach();
  }

  /** Same as detach. */
  public void release()
  {
    detach();
  }

  /** Sets the help index of the device's feature. */
  public void setFeatureId(int helpIndex)
  {
    manager.setFeatureHelpIndex(this, helpIndex);
  }

  /** Restores the default help index of the device's feature. */
  public void stop()
  {
    manager.setFeatureHelpIndex(this, defaultHelpIndex);
  }

  /** Puts the device in service for the media manager (the priority is that of its holder). */
  public void activate(int priority) throws MediaManagerException
  {
    setEnabled(true);
  }

  public void deactivate() throws MediaManagerException
  {
    setEnabled(false);
  }

  /** @return the reservation that holds this device now, or null */
  public Reservation getReservation()
  {
    return getCurrent();
  }
}
