/*
 * View operations sent over a message family, each naming the target view by a ViewHandle.
 * ViewSink decodes messages into these calls, and VIEW_FAMILY is the family object it compares ids
 * against.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.system.MessageFamily;
import cip.system.SystemListener;

/**
 * View listener.
 */
public interface ViewListener extends SystemListener
{
    public final static MessageFamily VIEW_FAMILY = new ViewFamily();
    public void setTitle( ViewHandle agent, String name );
    public void setItems( ViewHandle agent, AppEvent[] items );
    public void show( ViewHandle agent );
    public void hide( ViewHandle agent );
    public void setKey( ViewHandle agent, char key );
    public void setLabel( ViewHandle agent, String name );
    public void refresh( ViewHandle agent );
    public void setSlot( ViewHandle agent, AppEvent index );
    public void setEnabled( ViewHandle agent, boolean enabled );
}
