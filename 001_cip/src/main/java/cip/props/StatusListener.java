package cip.props;

import cip.system.ComponentStatus;
import cip.system.QueueKey;

/**
 * Stores status changes in the property manager.
 */

final class StatusListener implements QueueKey
{
  /**
   * Overwrites busyChecker, so only the latest status is kept.
   */
  public void statusChanged(ComponentStatus status)
  {
    PropertyManager.instance.busyChecker = status;
  }   // statusChanged()
}
