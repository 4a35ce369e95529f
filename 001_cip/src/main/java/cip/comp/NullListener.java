/*
 * ComponentListener that ignores every call. createSubscription and getHelp return null, so
 * ComponentBase.getQueueManager yields null for a component holding it. It serves as
 * ValueComponent.NO_OP_LISTENER, giving each new ValueComponent a listener to call before
 * setListener is used.
 */
package cip.comp;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class NullListener implements ComponentListener
{
	@Override
	public void setStatus(boolean active, String text)
	{
	}

	@Override
	public void setValue(Object value)
	{
	}

	@Override
	public void receiveFeatureEvents(boolean isReceiving)
	{
	}

	@Override
	public void receiveNavigationEvents(boolean isReceiving)
	{
	}

	@Override
	public void receiveKeypadEvents(boolean isReceiving)
	{
	}

	@Override
	public void onClose()
	{
	}

	@Override
	public void setTitle(String title)
	{
	}

	@Override
	public void onRefresh()
	{
	}

	@Override
	public cip.system.SinkEndpoint createSubscription(MessageFamily featureClass, MessageSink listener)
	{
		return null;
	}

	@Override
	public void setSubscriptionListener(SinkEndpoint sink)
	{
	}

	@Override
	public cip.system.QueueManager getHelp()
	{
		return null;
	}
}
