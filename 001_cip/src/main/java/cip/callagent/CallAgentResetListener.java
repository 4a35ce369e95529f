/*
 * Reacts to component status changes for a call agent. Every status is stored on the agent, and
 * when any reset is requested the agent is reset. A factory reset first removes all
 * device.callagent.* properties; a failure there is logged at INFO level and the reset still goes
 * ahead.
 */
package cip.callagent;

import cip.logger.LogLevel;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.system.SystemManager;

class CallAgentResetListener implements cip.system.QueueKey {
	final CallAgent agent;

	CallAgentResetListener(CallAgent callAgent) {
		this.agent = callAgent;
	}

	@Override
	public void statusChanged(cip.system.ComponentStatus status) {
		this.agent.resetStatus = status;
		if (status.isAnyResetRequested()) {
			if (CallAgentLog.isLogEnabled(LogLevel.INFO)) {
				CallAgentLog.messageLogger
						.info(this.getClass().getName(), "?",
								"CallAgent.IResetListener.statusChanged() - reset requested");
			}

			if (status.isFactoryResetRequested()) {
				PropertyManagerServices propertyManagerServices = SystemManager.getPropertyManager();

				try {
					propertyManagerServices.removeProperties("device.callagent.*");
				} catch (PropertyException e) {
					if (CallAgentLog.isLogEnabled(LogLevel.INFO)) {
						CallAgentLog.messageLogger.info(this.getClass().getName(), "?", e.toString());
					}
				}
			}

			this.agent.resetAgent();
		}

	}
}
