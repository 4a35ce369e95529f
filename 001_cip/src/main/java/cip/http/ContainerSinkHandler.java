/*
 * Completes a CGI push task started by MicroServletContainer.requestCgi by having its
 * FileResponseWriter write the task's index, state and code. The cast requires every such task to
 * carry that writer type as its response.
 */
package cip.http;

import cip.push.PushTask;
import cip.push.ResponseCallback;

/**
 * MicroServletContainer CallBack Response Handler
 *
 * @see ResponseCallback
 */
class ContainerSinkHandler implements ResponseCallback
{
	// Private Data
	final MicroServletContainer container;

	/**
	 * Default Constructor
	 *
	 * @param container to which this CallBack belongs
	 */
	ContainerSinkHandler(MicroServletContainer container)
	{
		this.container = container;
	}

	/**
	 * {@inheritDoc}
	 */
	public void onResponse(PushTask task)
	{
		((FileResponseWriter)task.getResponse()).finish(
				task.getResponse().getIndex(), task.getState(), task.getCode());
	}
}
