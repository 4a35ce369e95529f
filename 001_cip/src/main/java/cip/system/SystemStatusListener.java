/*
 * Maps reset states in component status updates to SystemManager states: a pending hard or factory
 * reset means restarting, a pending load-update reset means upgrading, and other states are
 * ignored.
 */
package cip.system;

final class SystemStatusListener implements QueueKey
{
  public void statusChanged(final ComponentStatus status)
  {
    if (status.resetState.equals(ResetState.HARD_RESET_PENDING) || status.resetState.equals(ResetState.FACTORY_RESET_PENDING))
    {
      SystemManager.setStateRestarting();
    }
    else if (status.resetState.equals(ResetState.LOAD_UPDATE_RESET_PENDING))
    {
      SystemManager.setStateUpgrading();
    }
  }
}
