/*
 * Decides how key presses reach OverViewContainer's registered KeyPadListener, handling the star
 * key specially for plus dialing. Events are handled here only when they are KeyFeature events, a
 * listener is registered and plus dial is enabled; the rest go to messageHandler. Each keyDown and
 * keyUp it sends keeps the container's static pendingKey and keyPadDeferred in step.
 */
package cip.callui.line;

import cip.app.AppEvent;
import cip.app.ContextSettings;
import cip.app.KeyEvent;
import cip.app.KeyFeature;
import cip.app.ValueListenerProxy;
import cip.app.ValueListenerDispatcher;
import cip.callagent.CallState;
import callui.CallUiLog;
import cip.system.Message;
import cip.system.MessageSink;

final class StarKeyListener
    implements ContextSettings, MessageSink
{

    private final ValueListenerProxy messageHandler;
    final OverViewContainer overViewContainer;
    final ValueListenerDispatcher sinkHandler;

    StarKeyListener(OverViewContainer overviewcontainer)
    {
        overViewContainer = overviewcontainer;
        sinkHandler = new ValueListenerDispatcher(this);
        messageHandler = new ValueListenerProxy(this);
    }

    @Override
    public void setValue(AppEvent appevent, int i)
    {
        if(appevent.getClass() == cip.app.KeyFeature.class && OverViewContainer.keyPadListener != null && overViewContainer.isPlusDialEnabled())
        {
            KeyEvent keyevent = ((KeyFeature)appevent).getKeyEvent();
            if(keyevent.equals(KeyEvent.STAR))
            {
                // 2 presses the key, 4 and 16 release it
                if(i == 2)
                {
                    String s = overViewContainer.getCurrentDialedLineBuffer();
                    cip.callagent.CallState callstate = overViewContainer.getCallState();
                    // On an idle, empty line a held '*' may become '+' when the timer fires
                    if((callstate.equals(CallState.IDLE) || callstate.equals(CallState.NO_CALL)) && (s == null || s.length() == 0))
                    {
                        overViewContainer.startPlusDialTimer();
                    } else
                    {
                        // Otherwise the star goes out as a whole press at once and nothing is left
                        // pending.
                        OverViewContainer.keyPadListener.keyDown(keyevent);
                        OverViewContainer.keyPadListener.keyUp(keyevent);
                        overViewContainer.cancelPlusDialTimer();
                        return;
                    }
                } else
                if(i == 16 || i == 4)
                {
                    // A running timer means the star was released before becoming plus, so the
                    // timer is cancelled and the switch sends STAR up.
                    if(overViewContainer.plusDialTimer != null && overViewContainer.plusDialTimer.isRunning())
                    {
                        overViewContainer.cancelPlusDialTimer();
                    } else
                    {
                        // With no timer running, the pending key is cleared and a deferred
                        // unregister completed, without any keyUp.
                        OverViewContainer.pendingKey = null;
                        if(OverViewContainer.keyPadDeferred)
                            OverViewContainer.unregisterKeyPadListener(OverViewContainer.keyPadListener);
                        return;
                    }
                } else
                {
                    // Other reason codes are only logged, since the switch has no case for them.
                    CallUiLog.loggerFactory.debug(getClass().getName(), "featureInvoked", "Strange invoke reason with star key!!!!" + String.valueOf(i));
                }
            } else
            if(overViewContainer.plusDialTimer != null && overViewContainer.plusDialTimer.isRunning() && i == 2)
            {
                overViewContainer.cancelPlusDialTimer();
                OverViewContainer.keyPadListener.keyUp(KeyEvent.STAR);
                OverViewContainer.pendingKey = null;
            }
            switch(i)
            {
            case 2:
                OverViewContainer.keyPadListener.keyDown(keyevent);
                OverViewContainer.pendingKey = keyevent;
                break;

            case 4:
            case 16:
                OverViewContainer.keyPadListener.keyUp(keyevent);
                OverViewContainer.pendingKey = null;
                if(OverViewContainer.keyPadDeferred)
                    OverViewContainer.unregisterKeyPadListener(OverViewContainer.keyPadListener);
                break;
            }
        } else
        {
            messageHandler.setValue(appevent, i);
        }
    }

    @Override
    public void sinkMessage(Message message)
    {
        // Sends the message back to the container's AppScreen handling, bypassing its key routing.
        overViewContainer.sinkMessageFromSuper(message);
    }
}
