/*
 * Receives messages from a sink and replays them as ApplicationListener calls on the wrapped
 * listener, the reverse of PromptListenerProxy. The message id picks the method and the parameters
 * are cast back to their types, so the ids and parameter order here must match what the proxy
 * sends.
 */
package cip.app;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class PromptListenerDispatcher
    implements MessageSink {

    private final ApplicationListener listener;

    public PromptListenerDispatcher(ApplicationListener listener) {
        this.listener = listener;
    }

    public void sinkMessage(Message message) {
        dispatch(listener, message);
    }

    private static void dispatch(ApplicationListener listener, Message message) {

        // Messages of other families are ignored, and an id outside 0 to 5 falls through the
        // switch without any call.
        if (message.getFamily().getId() != ApplicationListener.family.getId())
            return;

        ParameterizedMessage msg = (ParameterizedMessage) message;

        switch (msg.getID()) {
            case 0:
                listener.showPrompt( (ApplicationScreen) msg.getParam1() );
                break;
            case 1:
                listener.hidePrompt( (ApplicationScreen) msg.getParam1() );
                break;
            case 2:
                listener.linkPrompts( (ApplicationScreen) msg.getParam1(),
                                     (ApplicationScreen) msg.getParam2() );
                break;
            case 3:
                listener.setPromptState( (ApplicationScreen) msg.getParam1(),
                                ( (Boolean) msg.getParam2()).booleanValue(),
                                        (CloseReason) msg.getParam3());
                break;
            // Id 4 is the index and id 5 the removal, the same numbering the proxy uses.
            case 4:
                listener.setPromptIndex( (ApplicationScreen) msg.getParam1(),
                                ( (Integer) msg.getParam2()).intValue());
                break;
            case 5:
                listener.removePrompt( (ApplicationScreen) msg.getParam1());
                break;              
          }
    }

}
