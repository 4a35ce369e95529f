/*
 * Stand-in for the device's native restart helper, which SystemLifecycle calls when startup has
 * completed or failed and when the Java runtime restarts or shuts down. On the device the native
 * side then restarts or powers off the Java program. On the host a restart starts
 * SystemManager.main again in this VM, once the start-up loader thread that unloads the modules
 * has ended; the other calls are only reported on System.err.
 */
package cip.system;

final class NativeRestartHelper
{
  private NativeRestartHelper()
  {
  }

  static void onStartupComplete()
  {
    System.err.println("NativeRestartHelper: startup complete (system state " + SystemManager.getSystemState() + ", started)");
  }

  static void onStartupError()
  {
    System.err.println("NativeRestartHelper: startup error");
  }

  static void onShutdownComplete()
  {
    System.err.println("NativeRestartHelper: shutdown complete");
  }

  /**
   * Called twice for one restart: by the shutdown thread and by the start-up loader thread after
   * it has unloaded the system. Only the second call starts the program again.
   */
  static void onRestart()
  {
    System.err.println("NativeRestartHelper: restart");
    final Thread loader = Thread.currentThread();
    if (loader instanceof StartupModuleLoader)
    {
      new Thread("NativeRestartHelper")
      {
        public void run()
        {
          try
          {
            loader.join();
          }
          catch (InterruptedException e)
          {
            return;
          }
          SystemManager.main(new String[0]);
        }
      }.start();
    }
  }
}
