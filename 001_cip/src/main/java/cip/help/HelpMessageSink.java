package cip.help;

import cip.comp.AbstractComponentHolder;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 * Message sink used to dispatch help service messages from message queue to service provider.
 * 
 */
public final class HelpMessageSink implements MessageSink {
    final private HelpService service;
    
    /**
     * Creates message sink for help service.
     * 
     * @param service Service provider.
     */
    public HelpMessageSink(HelpService service) {
        this.service = service;
    }

    /**
     * Sinks messages to the service.
     * 
     */
    @Override
    public void sinkMessage(Message msg) {
        dispatch(service, msg);
    }

    /**
     * Dispatches a help service message to the given service.
     * 
     * @param service service provider 
     * @param msg Message family dependent
     */
	public static void dispatch(HelpService service,
	        Message msg) {
		// Messages of other families are ignored without error.
		if (msg.getFamily().getId() != HelpService.FAMILY
		        .getId())
			return;
		ParameterizedMessage pMsg = (ParameterizedMessage) msg;
		// Ids match HelpServiceProxy: 1 is show, 2 is showOrRaise; any other id is ignored.
		switch (pMsg.getID()) {
		case 1: {
			service.show((AbstractComponentHolder) pMsg.getParam1());
		}
			break;
		case 2: {
			service.showOrRaise((AbstractComponentHolder) pMsg.getParam1(),
			        ((Boolean) pMsg.getParam2()).booleanValue());
			break;
		}
		}
	}
}
