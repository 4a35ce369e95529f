/*
 * Waits up to 20000 ms on returnCondition, then, if the system state is not already 4, sets it to
 * 4 and runs SystemManager.onShutdown.
 */
package cip.system;

final class ShutdownThread extends Thread
{
  private int exitCode;

  ShutdownThread(final int exitCode)
  {
    super("Shutdown Thread");
    this.exitCode = exitCode;
  }

  public void run()
  {
    SystemManager.returnCondition.await(20000L);
    if (SystemManager.systemStateProperty.getValue() != 4)
    {
      SystemManager.systemStateProperty.setValue(4);
      SystemManager.onShutdown();
    }
  }
}
