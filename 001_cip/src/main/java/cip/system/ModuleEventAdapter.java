/*
 * Forwards every module lifecycle callback, with the module unchanged, to a static SystemManager
 * method, one method per event; it keeps no state of its own.
 */
package cip.system;

final class ModuleEventAdapter implements ModuleEventListener
{
  public void onModuleLoad(final SystemModule module)
  {
    SystemManager.logModulePreloading(module);
  }

  public void onModuleUnload(final SystemModule module)
  {
    SystemManager.logModuleLoading(module);
  }

  public void onModuleStart(final SystemModule module)
  {
    SystemManager.logModuleLoaded(module);
  }

  public void onModuleStop(final SystemModule module)
  {
    SystemManager.logModuleUnloading(module);
  }

  public void onModuleError(final SystemModule module)
  {
    SystemManager.onModuleUnloaded(module);
  }
}
