package cip.system;

/**
 * This interface allows objects to be notified of system module events: load, unload, start, stop and error.
 */
public interface ModuleEventListener extends SystemListener
{
  /**
   * Shared instance whose id marks module event messages.
   */
  public static final MessageFamily FAMILY = new ModuleFamily();

  /**
   * Called to notify listeners that a module has been loaded.
   */
  public void onModuleLoad(SystemModule module);

  /**
   * Called to notify listeners that a module has been unloaded.
   */
  public void onModuleUnload(SystemModule module);

  /**
   * Called to notify listeners that a module has been started.
   */
  public void onModuleStart(SystemModule module);

  /**
   * Called to notify listeners that a module as been stopped.
   */
  public void onModuleStop(SystemModule module);

  /**
   * Called to notify listeners that a module has been abruptly stopped.
   */
  public void onModuleError(SystemModule module);
}
