/*
 * Item operations sent by ItemSender and delivered by ItemSink. ITEM_FAMILY is the family object
 * both sides compare ids against.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.app.ContextSettings;
import cip.system.MessageFamily;
import cip.system.SystemListener;

/**
 * Item listener.
 */
public interface ItemListener extends ContextSettings, SystemListener
{
    public final static MessageFamily ITEM_FAMILY = new ItemFamily(); 
    public void addEvent (CallSender cs );
    public void removeEvent( CallSender cs );
    @Override
    public void setValue( AppEvent parameter, int n );
}
