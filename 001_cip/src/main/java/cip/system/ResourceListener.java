package cip.system;

import cip.app.AppDescriptor;

/**
 * Receives notifications when a resource is acquired or released.
 */
public interface ResourceListener
{
  /**
   * Called when one of the specified resources is granted to the given application.
   * @param appDesc the descriptor of the application.
   * @param resource the resource that was acquired.
   */
  void onAcquired(final AppDescriptor appDesc, final Resource2 resource);

  /**
   * Called when one of the specified resources is released.
   * @param resource the resource that was released.
   */
  void onReleased(final Resource2 resource);
}
