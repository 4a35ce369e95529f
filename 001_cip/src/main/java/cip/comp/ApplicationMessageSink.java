package cip.comp;

import cip.system.Message;
import cip.system.MessageSink;

/**
 * Context-settings sink of a component application: the invocations of the application's
 * features go to its root component, which hands them to the page in front.
 */
final class ApplicationMessageSink implements MessageSink
{
	private final ComponentApplication application;

	ApplicationMessageSink(ComponentApplication application)
	{
		this.application = application;
	}

	public void sinkMessage(Message message)
	{
		AppScreen root = application.overview;
		if (root != null)
			root.sinkMessage(message);
	}
}
