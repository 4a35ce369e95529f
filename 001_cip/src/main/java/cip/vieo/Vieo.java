/*
 * Module entry point: on load it resolves the CallAgent and LineCommands interfaces and builds and
 * initialises the VieoOverview; on unload it shuts that overview down before the base class
 * unloads.
 */
package cip.vieo;

import cip.callagent.CallAgent;
import cip.logger.LogLevel;
import cip.system.SystemManager;
import cip.system.SystemModule;

public final class Vieo extends SystemModule {
  private VieoOverview overview;

  protected boolean onLoad() {
    CallAgent callAgent = (CallAgent)SystemManager.getModuleForClass(
      CallAgent.class).getInterface(CallAgent.class);

    // Both lookups must succeed before the overview is built, since it keeps these interfaces for
    // its whole life.
    LineCommands lineCommands = (LineCommands)SystemManager.getModuleForClass(LineCommands.class).getInterface(LineCommands.class);

    if (VieoLog.isEnabled(LogLevel.DEBUG))
      VieoLog.eventLogger.trace(getClass().getName(),
                      "?",
                      "Vieo is loaded!!!!!");

    overview = new VieoOverview(callAgent, getQueueManager(), lineCommands);
    // init must follow construction: it creates the endpoints and subscriptions that commands rely
    // on.
    overview.init();
    return true;
  }

  protected int getQueuePriority() {
    return 7;
  }

  protected void onUnload() {
    // Shutting down the overview first releases its endpoints while the module's queue manager
    // still exists.
    overview.shutdown();
    super.onUnload();

    if (VieoLog.isEnabled(LogLevel.DEBUG))
      VieoLog.eventLogger.trace(getClass().getName(),
                      "?",
                      "Vieo is unloaded!!!!!");
  }

}
