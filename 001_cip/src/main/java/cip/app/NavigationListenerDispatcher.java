/*
 * Replays navigation messages from a sink as ApplicationDescriptor calls on the wrapped listener,
 * choosing the method by message id 0 to 4, the ids that NavigationListenerProxy assigns.
 */
package cip.app;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class NavigationListenerDispatcher
    implements MessageSink {

    private final ApplicationDescriptor listener;

    public NavigationListenerDispatcher(ApplicationDescriptor listener) {
        this.listener = listener;
    }

    public void sinkMessage(Message message) {
        dispatch(listener, message);
    }

    private static void dispatch(ApplicationDescriptor listener,
                                 Message message) {

        if (message.getFamily().getId() != ApplicationDescriptor.family.getId())
            return;

        ParameterizedMessage msg = (ParameterizedMessage) message;
        // Every id carries the screen as its first parameter, so it is read once before the
        // switch; ids outside 0 to 4 are ignored.
        ApplicationScreen context = (ApplicationScreen) msg.getParam1();

        switch (message.getID()) {
            case 0:
                listener.open(context);
                break;
            case 1:
                listener.close(context);
                break;
            case 2:
                // Only id 2 has a second parameter, the index boxed as an Integer.
                listener.setIndex(context, ( (Integer) msg.getParam2()).intValue());
                break;
            case 3:
                listener.select(context);
                break;
            case 4:
                listener.remove(context);
                break;
        }
    }

}
