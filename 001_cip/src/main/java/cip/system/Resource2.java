package cip.system;

import java.util.Vector;

/**
 * This class is intended to provide a primitive synchronization mechanism for arbitrating usage of the system UI or other
 * single-threaded resources.  At any given time, a resource may have an active <b>Reservation</b> defined as that reservation
 * which takes precedence over all other wanted reservations.
 * @see Reservation
 */
public class Resource2
{
  /**
   * Kept sorted by ascending priority value, so index 0 is the reservation with the highest
   * precedence; equal priorities stay in arrival order.
   */
  private final String name;
  private final Vector reservations = new Vector();
  /**
   * The reservation last activated by activateNext; null when none is active.
   */
  private Reservation active = null;
  /**
   * Set by releaseAll so that repeated calls do nothing until clearReleased resets it.
   */
  private boolean released = false;
  private boolean enabled = false;

  /**
   * Constructs a Resource with the given name and enabled state.
   * @param name  the name of this resource.
   * @param enable if true, this resource will be initially enabled; otherwise it will be disabled.
   */
  public Resource2(final String name, final boolean enable)
  {
    this.name = name;
    enabled = enable;
  }

  /**
   * Reserves the active resource at the given priority.
   * @param handler receives the activation changes of the reservation.
   * @param priority the reservation priority, with smaller values taking precedence.
   * @return a <b>Reservation</b> object representing the acquired reservation.
   */
  public Reservation reserve(final ConnectionListener handler, final int priority)
  {
    // A new reservation starts unwanted, so it cannot become active until its client calls
    // setWanted(true).
    final Reservation res = new Reservation(this, handler, priority);
    addReservation(res);
    return res;
  }

  /**
   * Returns the name of this resource.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Returns the name of this resource.
   */
  public String toString()
  {
    return name;
  }

  /**
   * Returns the reservation currently associated with this resource.
   */
  public Reservation getCurrent()
  {
    return active;
  }

  /**
   * Changes the enabled state of this resource.
   * @param enable if true, this resource will be enabled; otherwise it will be disabled.
   */
  public void setEnabled(boolean enable)
  {
    // Disabling notifies the active reservation without the revoked flag; enabling only reselects
    // and never calls onDeactivated.
    if (enabled != enable)
    {
      enabled = enable;
      if (!enabled)
      {
        if (active != null)
        {
          active.setActive(false, false);
          active = null;
        }
      }
      else
      {
        activateNext(false);
      }
    }
  }

  /**
   * Override this method to be notified when this resource is first activated.
   * @see #onDeactivated
   */
  protected void onActivated()
  {
  }

  /**
   * Override this method to be notified when this resource becomes deactivated (meaning that it has no active reservation).
   * @see #onActivated
   */
  protected void onDeactivated()
  {
  }

  /**
   * Callback from a Reservation owned by this resource, indicating that the reservation has changed.
   * @param res the reservation which has changed.
   * @param wanted the new wanted state of the given reservation.
   */
  void reservationChanged(final Reservation res, final boolean wanted)
  {
    // Only the active reservation dropping its wanted flag is handled here, with revoked set; any
    // other change reruns the selection.
    if (res.equals(active) && !wanted)
    {
      res.setActive(false, true);
    }
    else
    {
      activateNext(false);
    }
  }

  /**
   * Clears the given reservation if, and only if, it is the currently active reservation.
   */
  void clearIfCurrent(final Reservation res)
  {
    if (res.equals(active))
    {
      active = null;
      // Passing true lets onDeactivated run if no other wanted reservation remains.
      activateNext(true);
    }
  }

  /**
   * Drops the given reservation.
   */
  void dropReservation(final Reservation res)
  {
    // Removing before reselecting keeps the dropped reservation from winning again.
    removeReservation(res);
    if (res.equals(active))
    {
      active = null;
      activateNext(true);
    }
  }

  /**
   * Makes this resource eligible for revocation of all reservations.
   */
  void clearReleased()
  {
    released = false;
  }

  /**
   * Releases all reservations associated with this resource.
   */
  void releaseAll()
  {
    if (!released)
    {
      released = true;
      synchronized (reservations)
      {
        // Walks from the end, so reservations are revoked from lowest to highest precedence; each
        // onRevoked detaches its reservation.
        for (int i = reservations.size() - 1; i >= 0; i--)
        {
          ((Reservation) reservations.elementAt(i)).onRevoked();
        }
        reservations.removeAllElements();
      }
    }
  }

  /**
   * Adds the given reservation to the list of pending reservations held for this resource.  If this reservation causes a change
   * in this resource's reservation state, it will become active upon return from this call.
   * @param res the reservation to add.
   */
  void addReservation(final Reservation res)
  {
    synchronized (reservations)
    { // add the new reservation in priority order
      final int size = reservations.size();
      if (size != 0)
      {
        // Scans from the end while the new priority is strictly smaller, so equal priorities go
        // after existing ones: inserting 3 into [1, 3, 3, 5] lands at index 3.
        int index = size;
        while (index > 0)
        {
          final Reservation current = (Reservation) reservations.elementAt(index - 1);
          if (res.getPriority() < current.getPriority())
          {
            index--;
          }
          else
          {
            break;
          }
        }
        reservations.insertElementAt(res, index);
      }
      else
      { // reservations vector is empty
        reservations.addElement(res);
      }
    }
    // Only a wanted reservation can change which one is active.
    if (res.isGranted())
    {
      activateNext(false);
    }
  }

  /**
   * Remove the given reservation from the list of pending reservations for this resource.
   * @param res  the reservation to remove.
   */
  void removeReservation(final Reservation res)
  {
    synchronized (reservations)
    {
      reservations.removeElement(res);
    }
    if (res.equals(active))
    {
      activateNext(false);
    }
  }

  /**
   * Activates this resource with the first wanted reservation currently in the collection.
   * @param notify if true, the onDeactivated() method associated with this resource will be invoked,
   * if there are no reservations to be activated.
   * @see #onActivated
   * @see #onDeactivated
   */
  void activateNext(final boolean notify)
  {
    Reservation toBeActive = null;
    synchronized (reservations)
    {
      /* look for the first reservation in precedence order that has been marked as wanted */
      final int size = reservations.size();
      // Because the list is sorted, the first granted entry is the best candidate, and the loop
      // stops there.
      for (int i = 0; enabled && i < size; i++)
      {
        final Reservation test = (Reservation) reservations.elementAt(i);
        if (test.isGranted())
        {
          // A candidate wins only if nothing is active or it strictly precedes the active one;
          // equal priority never preempts.
          if (active == null || test.precedes(active))
          {
            toBeActive = test;
          }
          break;
        }
      }
      if (toBeActive != null)
      {
        // In this branch only the preempted reservation is notified; the winner is not activated,
        // and active is left unchanged in this call.
        if (active != null)
        {
          /* the current reservation is preceded by the winner; deactivate it first */
          active.setActive(false, false);
        }
        else
        { // no active reservation
          final Reservation oldActive = active;
          active = toBeActive;
          if (oldActive == null)
          {
            // onActivated runs before the handler receives reservationActivated.
            onActivated();
          }
          toBeActive.setActive(true, false);
        }
      }
      else if (notify)
      { // none was found
        // Only clearIfCurrent and dropReservation pass notify, after they have cleared active.
        onDeactivated();
      }
    }
  }
}
