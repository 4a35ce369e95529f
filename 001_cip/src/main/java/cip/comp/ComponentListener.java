/*
 * Callbacks a component uses to report to its owner: status, value and title, which event kinds it
 * receives, close and refresh, message subscriptions and the help queue manager.
 */
package cip.comp;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

public interface ComponentListener
{
	void setStatus(boolean status, String message);

	void setValue(Object value);

	void receiveFeatureEvents(boolean enable);

	void receiveNavigationEvents(boolean enable);

	void receiveKeypadEvents(boolean enable);

	void onClose();

	void setTitle(String text);

	void onRefresh();

	cip.system.SinkEndpoint createSubscription(MessageFamily featureClass, MessageSink listener);

	void setSubscriptionListener(SinkEndpoint sink);

	cip.system.QueueManager getHelp();
}
