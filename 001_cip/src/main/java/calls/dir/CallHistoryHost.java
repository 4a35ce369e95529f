/*
 * Declares what a call history screen offers its helpers: an info message, closing, opening a
 * child dialog, and creating or destroying message endpoints.
 */
package calls.dir;

import cip.comp.ComponentLink;
import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

public interface CallHistoryHost {
    public void showInfo();

    public void closeWindow();

    public void openDialog(ComponentLink link);

    public void dispatch(SinkEndpoint listenerProxy);

    public SinkEndpoint resolve(MessageFamily messageFamily, MessageSink listener);


}
