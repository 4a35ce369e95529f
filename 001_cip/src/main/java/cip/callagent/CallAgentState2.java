/*
 * Abstract contract that a call agent state fills in, giving line, device, status and policy
 * details, the call lifecycle operations and feature event handling.
 */
package cip.callagent;

abstract class CallAgentState2 {
	abstract int getLineCount();

	abstract int getLineIndex();

	abstract String getDeviceName();

	abstract String getStatusText();

	abstract CallAgentPolicy getCallAgentPolicy();

	abstract cip.system.SystemManager getSystemManager();

	abstract void attachCall(CallInfo call, CallLeg leg);

	abstract void startCall(CallInfo call);

	abstract void endCall(CallInfo call);

	abstract void holdCall(CallInfo call);

	abstract void handleEvent(CallFeature feature, CallState state, FeatureContext context, FeatureData data);

	abstract boolean isEnabled(CallFeature feature);
}
