package cip.system;

/**
 * A handle to a resource reservation returned by reserve() on a Resource2 object. When isActive() returns true, the reservation
 * takes precedence over all other wanted reservations of its corresponding resource.
 * @see Resource2
 */
final public class Reservation
{
  /**
   * Set to null on release or revocation; a null owner marks the reservation detached, and every
   * state query then returns false.
   */
  private Resource2 owner;
  private final ConnectionListener request;
  private final int priority;
  private boolean wanted = false;
  private boolean active = false;

  Reservation(final Resource2 owner, final ConnectionListener request, final int priority)
  {
    this.owner = owner;
    this.request = request;
    this.priority = priority;
  }

  /**
   * Returns the corresponding Resource for this reservation token; null if this reservation token has been invalidated.
   */
  public Resource2 getResource()
  {
    return owner;
  }

  /**
   * Returns the priority of this reservation
   */
  public int getPriority()
  {
    return priority;
  }

  /**
   * Returns true if this reservation is the active one of its resource. When false, the client
   * should immediately revoke its operation in progress.
   */
  public boolean isActive()
  {
    return isDetached() ? false : active;
  }

  /**
   * Returns if this reservation has been marked as wanted by the client.
   */
  public boolean isGranted()
  {
    return isDetached() ? false : wanted;
  }

  /**
   * Returns true if this reservation has no resource or it has been unreserved.
   */
  public boolean isDetached()
  {
    return owner == null;
  }

  /**
   * Allows an application implicitly grant/deny its willingness to accept this reservation.
   * @param wanted  whether or not this reservation is wanted.
   */
  public void setWanted(final boolean wanted)
  {
    // The owner is notified only on a real transition of a reservation that is still attached.
    if (!isDetached() && this.wanted != wanted)
    {
      this.wanted = wanted;
      owner.reservationChanged(this, wanted);
    }
  }

  /**
   * Clears this reservation if it is the current one of its resource.
   * This is a no-op for released reservations.
   */
  public void cancel()
  {
    if (!isDetached())
    {
      owner.clearIfCurrent(this);
    }
  }

  /**
   * Releases this reservation; this is a permanent operation.  Once a reservation is released, it cannot be regained or
   * reactivated by the application.
   */
  public void release()
  {
    if (!isDetached())
    {
      /* keep the owner, since reset() clears it */
      final Resource2 release = owner;
      // Resetting first makes the reservation read as detached and unwanted while the owner
      // reselects; the owner is kept in a local for the call.
      reset();
      release.dropReservation(this);
    }
  }

  /** Notifies the reserving application of a particular reservation's implied active state
   * @param active  whether or not this reservation is active.
   * @param revoked <code>true</code> if the active state is lost because the reservation is no longer wanted
   */
  void setActive(final boolean active, final boolean revoked)
  {
    // The handler is called only when the active state actually changes.
    if (this.active != active)
    {
      this.active = active;
      if (active)
      {
        request.reserved(this, owner);
      }
      else
      {
        // revoked is true only when an active reservation stops being wanted.
        request.activeChanged(this, owner, revoked);
      }
    }
  }

  /**
   * Called when the resource releases all of its reservations.
   */
  void onRevoked()
  {
    // The handler is called before reset so it still receives the owner.
    request.released(this, owner);
    reset();
  }

  private void reset()
  {
    owner = null;
    active = false;
    wanted = false;
  }

  /* a smaller priority value takes precedence */
  boolean precedes(final Reservation other)
  {
    // Strict comparison: equal priorities do not precede each other.
    return priority < other.priority;
  }
}
