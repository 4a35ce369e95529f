/*
 * Passes each pushed URI to CallAgent.processUri for its agent, then reports that item as a
 * success with code 0; prioritized URIs get no handling.
 */
package cip.callagent;

class CallAgentPushListener implements cip.push.UriListener {
	final CallAgent agent;

	CallAgentPushListener(CallAgent callAgent) {
		this.agent = callAgent;
	}

	@Override
	public void handleUri(String uri, cip.push.PushRequest responder) {
		CallAgent.processUri(this.agent, uri, responder);
		responder.addItemResult(uri, "Success", 0);
	}

	@Override
	public void handleUriWithPriority(String uri, int priority, cip.push.PushRequest responder) {
	}
}
