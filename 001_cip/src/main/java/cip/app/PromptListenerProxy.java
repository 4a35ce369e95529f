/*
 * Client side of ApplicationListener. Each method packs its arguments into a ParameterizedMessage
 * of the shared family and sends it to the sink, where PromptListenerDispatcher unpacks it. Ids
 * run show 0, hide 1, link 2, state 3, index 4, remove 5.
 */
package cip.app;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class PromptListenerProxy
    extends SinkEndpoint
    implements ApplicationListener {
    public PromptListenerProxy(MessageSink sink) {
        super(sink);
    }

    public void showPrompt(ApplicationScreen screen) {
        getSink().sinkMessage(
            new ParameterizedMessage(family, this, (short) 0, screen));
    }

    public void hidePrompt(ApplicationScreen screen) {
        getSink().sinkMessage(
            new ParameterizedMessage(family, this, (short) 1, screen));
    }

    /**
     * The parent goes in the first parameter and the child in the second, the order in which the
     * dispatcher reads them.
     */
    public void linkPrompts(ApplicationScreen parent, ApplicationScreen child) {
        getSink().sinkMessage(
            new ParameterizedMessage(family, this, (short) 2,
                                     parent,
                                     child));
    }

    /**
     * The boolean is boxed so it can travel as the second object parameter, with the reason third.
     */
    public void setPromptState(ApplicationScreen screen,
                               boolean state, CloseReason reason) {
        getSink().sinkMessage(
            new ParameterizedMessage(family, this, (short) 3,
                                     screen,
                                     new Boolean(state),
                                      reason));
    }

    public void removePrompt(ApplicationScreen screen) {
        getSink().sinkMessage(
            new ParameterizedMessage(family, this, (short) 5, screen));
    }

    public void setPromptIndex(ApplicationScreen screen, int index) {
        getSink().sinkMessage(
            new ParameterizedMessage(family, this, (short) 4,
                                     screen,
                                     new Integer(index)));
    }
}
