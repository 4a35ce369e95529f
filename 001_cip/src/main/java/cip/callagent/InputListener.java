/*
 * Input operations carried over a message family. An InputSender turns each call into a message,
 * and an InputSink unpacks the message and calls a real implementation. INPUT_FAMILY is the shared
 * family object both sides use to recognise these messages.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.app.ContextSettings;
import cip.app.KeyEvent;
import cip.system.MessageFamily;
import cip.system.SystemListener;

/**
 * Input listener.
 */
public interface InputListener extends ContextSettings, SystemListener
{
    public final static MessageFamily INPUT_FAMILY = new InputFamily();
    
    public void addItem( AgentEventSender ui );
    public void removeItem( AgentEventSender ui );
    
    @Override
    public void setValue( AppEvent parameter, int n );
    public void addEntry( KeyEvent ke );
    public void removeEntry( KeyEvent ke );
    public void sendChar( char c );
}
