/*
 * Receives QueueKey-family messages and replays message ID 1 as statusChanged on the wrapped
 * listener, using the ComponentStatus in the first parameter. Other families and IDs are ignored.
 */
package cip.system;

public final class QueueTask implements MessageSink {
    private final QueueKey listener;

    public QueueTask(QueueKey listener) {
        this.listener = listener;
    }
    @Override
    public void sinkMessage(Message message) {
        dispatch(listener, message);
    }
    public static void dispatch(QueueKey listener, Message message) {
        if (message.getFamily().getId() == QueueKey.family.getId()) {
            ParameterizedMessage pm = (ParameterizedMessage) message;
            switch (pm.getID()) {
            case 1:
                listener.statusChanged((ComponentStatus)pm.getParam1());
                break;
            default:
                break;
            }
        }
    }
}
