/*
 * Passes system messages on to the first call item view of a CallUi and never to later views.
 */
package callui;

import cip.system.Message;
import cip.system.MessageSink;

class MessageRelay implements MessageSink {
    // Fields
    final CallUi ui;

    // Create: Stores UI reference
    MessageRelay(CallUi ui) {
        this.ui = ui;
    }

    // Sink: Deliver message to the first call item view, if any
    @Override
    public void sinkMessage(Message message) {
        // An empty array or a null first slot drops the message silently.
        if ((ui.callViews.length == 0) || (ui.callViews[0] == null)) {
            return;
        }
        ui.callViews[0].sinkMessage(message);
    }
}
