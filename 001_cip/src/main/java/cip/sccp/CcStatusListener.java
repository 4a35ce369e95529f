/*
 * Reacts to component status changes for a CcApi. A pending soft or dual-stack reset resets
 * api.stack and stops the api, then cancels and shuts down the NetworkRefresher module and stops
 * the ConfigService module. A plain stopped status only stops the api.
 */
package cip.sccp;

import cip.cfg.ConfigService;
import cip.logger.LogLevel;
import cip.system.ComponentStatus;
import cip.system.NetworkRefresher;
import cip.system.QueueKey;
import cip.system.SystemManager;

class CcStatusListener implements QueueKey
{
	final CcApi api;

	CcStatusListener( CcApi api )
	{
		this.api = api;			
	}
	
    @Override
    public void statusChanged(ComponentStatus stat) 
    {
      // The reset check comes first, so a status that is both reset-pending and stopped takes the
      // full reset path.
      if (stat.isSoftResetPending() 
      	|| stat.isDualStackResetPending()
      	) {
		  if (DebugLog.isEnabled(LogLevel.NOTICE))
		  {
		  	DebugLog.logger.notice(
						   getClass().getName(), "?",
	 					   "CcApi doing soft/dual reset ACTION");
		  }
      	
          // The stack is reset before api.stop, and the network and config services are stopped
          // only after that.
          api.stack.reset();
          api.stop();
		  NetworkRefresher refresh = (NetworkRefresher)SystemManager.getModuleForClass(
			  NetworkRefresher.class).getInterface(NetworkRefresher.class);
		  refresh.onResetReady();
          refresh.finishReset();
          ConfigService cfgService = (ConfigService)
            SystemManager.getModuleForClass(
            ConfigService.class).getInterface(ConfigService.class);
          cfgService.stopService();
      } else
      if (stat.isStopped()) 
      {
        api.stop();
      }
    }
}
