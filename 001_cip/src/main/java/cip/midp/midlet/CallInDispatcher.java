package cip.midp.midlet;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 * Dispatches calls to command queue on CallInListener
 *
 */
public final class CallInDispatcher implements MessageSink
{
	/** The listener implementation that will receive dispatched calls */
	private final CallInListener target;



	/**
	 * Constructor.
	 *
	 * Call the target object indicated through the provided listener.
	 *
	 * @param listener
	 * 			The object to call methods on.
	 */
	public CallInDispatcher(final CallInListener listener)
	{
		this.target = listener;
	}



	/**
     * Dispatches messages from queue to the CallInListener.
	 */
	@Override
	public void sinkMessage(final Message message)
	{
		dispatchMessage(this.target, message);
	}



	/**
	 * Run dispatch logic.
	 *
	 * @param listener
	 * 			The CallInListener that will receive method calls related to MIDlet lifecycle
	 * @param message
	 * 			The message to dispatch.
	 */
	private static void dispatchMessage(final CallInListener listener,
										final Message message)
	{
		if(message.getFamily().getId() == CallInListener.family.getId())
		{

			final ParameterizedMessage pm = (ParameterizedMessage) message;


			switch(message.getID())
			{

				case LifecycleProxy.STARTAPP:
				{
					listener.startApp();
					break;
				}
				case LifecycleProxy.PAUSEAPP:
				{
					listener.pauseApp();
					break;
				}
				case LifecycleProxy.DESTROYAPP:
				{
					listener.destroyApp();
					break;
				}
				case LifecycleProxy.PLATFORMREQUEST:
				{
					listener.platformRequest((String) pm.getParam1());
					break;
				}
				default:
				{
					break;
				}

			}

		}

	}

}
