package cip.help;

import cip.comp.AbstractComponentHolder;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

/**
* Help service endpoint delivers message from invoker to sink.
* <p>
* It converts method invocation to a message.
* </p>
* 
*/
public final class HelpServiceProxy extends SinkEndpoint implements
        HelpService {
	/**
	 * Helper for message construction
	 * 		
	 * @param sink Message sink
	 */
	public HelpServiceProxy(MessageSink sink) {
	    super(sink);
	}

    @Override
    public void show(AbstractComponentHolder ldomLink) {
        // Message id 1 must match the show case in HelpMessageSink.dispatch.
        getSink().sinkMessage(
                new ParameterizedMessage(FAMILY, this, (short) 1,
                        ldomLink));
    }
    
    @Override
    public void showOrRaise(AbstractComponentHolder ldomLink, boolean raiseScreen) {
    	
        // Id 2 carries the flag boxed as a Boolean, which dispatch unboxes.
        getSink().sinkMessage(
                new ParameterizedMessage(FAMILY, this, (short) 2, ldomLink, 
                		new Boolean(raiseScreen)));
    }
}
