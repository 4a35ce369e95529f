package cip.midp.midlet;

import cip.midp.ui.ThreadSafeSink;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 * Proxy to MIDlet's lifecycle controller.
 *
 * Incoming calls are transformed into messages and sent to the sink of this proxy.
 */
public final class LifecycleProxy extends ThreadSafeSink implements CallInListener
{

	// message IDs
	final static short STARTAPP				= 1;
	final static short PAUSEAPP				= 2;
	final static short DESTROYAPP			= 3;
	final static short PLATFORMREQUEST		= 4;



	/**
	 * Constructor.
	 *
	 * @param sink
	 * 			The sink that disposes messages of this proxy.
	 */
	public LifecycleProxy(final MessageSink sink)
	{
		super(sink);
	}



	/**
	 * Starts MIDlet.
	 */
	@Override
	public void startApp()
	{
        this.getSink().sinkMessage(
        	new ParameterizedMessage(
        		CallInListener.family,		// message family
        		this,					// originator
        		STARTAPP			// id
        	)
        );
	}


	/**
	 * Pauses MIDlet.
	 */
	@Override
 	public void pauseApp()
	{
        this.getSink().sinkMessage(
        	new ParameterizedMessage(
        		CallInListener.family,		// message family
        		this,					// originator
        		PAUSEAPP			// id
        	)
        );
	}


	/**
	 * Destroy MIDlet.
	 */
	@Override
	public void destroyApp()
	{
        this.getSink().sinkMessage(
        	new ParameterizedMessage(
        		CallInListener.family,		// message family
        		this,					// originator
        		DESTROYAPP			// id
        	)
        );
	}


	/**
	 * Action to be taken on platformRequest items.
	 *
	 * @param parameter
	 * 			The object describing the request.
	 */
	@Override
	public void platformRequest(final String parameter)
	{
        this.getSink().sinkMessage(
        	new ParameterizedMessage(
        		CallInListener.family,		// message family
        		this,					// originator
        		PLATFORMREQUEST,	// id
        		parameter
        	)
        );
	}

}
