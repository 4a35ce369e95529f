/*
 * Startup thread that loads the core modules, then watches the system state until it reaches one
 * of four end values and runs the matching SystemManager handler; with a null module, its thread
 * group is a daemon group.
 */
package cip.system;

final class StartupModuleLoader extends SystemThread
{
  StartupModuleLoader()
  {
    super(null, "Startup Module Loader");
  }

  protected void execute()
  {
    SystemManager.loadCoreModules();
    setPriority(MIN_PRIORITY);
    {
      while (true)
      {
        // The condition is armed on every pass before the state is read; values 1, 2, 5 and 6 each
        // log their key, raise the thread to maximum priority, call their handler and end the
        // thread, and any other value repeats the loop.
        SystemManager.systemStateCondition.arm();
        if (SystemManager.systemStateProperty.getValue() == 1)
        {
          SystemManager.logMessage("SYSTEM_UPGRADING");
          setPriority(MAX_PRIORITY);
          SystemManager.onUpgrade();
          return;
        }
        else if (SystemManager.systemStateProperty.getValue() == 2)
        {
          SystemManager.logMessage("SYSTEM_RESTARTING");
          setPriority(MAX_PRIORITY);
          SystemManager.onRestart();
          return;
        }
        else if (SystemManager.systemStateProperty.getValue() == 5)
        {
          SystemManager.logMessage("SYSTEM_LOADING_ERROR");
          setPriority(MAX_PRIORITY);
          SystemManager.onStartupError();
          return;
        }
        else if (SystemManager.systemStateProperty.getValue() == 6)
        {
          SystemManager.logMessage("SYSTEM_SHUTTING_DOWN");
          setPriority(MAX_PRIORITY);
          SystemManager.onShutdown();
          return;
        }
      }
    }
  }

  /**
   * Empty, so SystemThread.shutDown() cannot break the loop; only one of the four state values
   * ends it.
   */
  protected void provokeShutDown()
  {
  }
}
