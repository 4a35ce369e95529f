/*
 * Represents one call slot on a line key as an app event whose payload is a CallItemData record.
 * Most getters cast getData() and read that record, so the data an item holds must stay a
 * CallItemData. State queries such as isBusy or isRinging instead ask the LineItem returned by the
 * inherited getManager, and answer false when there is none. Events go to an optional
 * ContextSettings listener, which is carried over when the item is copied.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.app.LineState;
import cip.app.ContextSettings;
import cip.system.SystemManager;

public final class CallItem extends AppEvent
{
    public static final Integer ZERO = new Integer(0);

    private ContextSettings listener = null;

    private CallItem()
    {
    }

    CallItem(String name, int number, int mode, String label, String addr,
             LineItem managerLine, boolean oper, int priority)
    {
        // The oper flag is stored as the data's active field and managerLine as its manager; the
        // event's state starts at IDLE, as does the data's own line state.
        super(name, 2, true, LineState.IDLE.getValue(), new CallItemData(number, mode, label, addr,
                managerLine, oper, priority));
    }

    @Override
    public AppEvent createCopy()
    {
        // A blank item from the private constructor is filled by copyInto, which sets the listener
        // first and then lets AppEvent copy the rest.
        return this.copyInto(new CallItem());
    }

    @Override
    protected AppEvent copyInto(AppEvent event)
    {
        if (event instanceof CallItem)
            ((CallItem) event).setListener(this.listener);
        return super.copyInto(event);
    }

    public final int getNumber()
    {
        return ((CallItemData) this.getData()).number;
    }

    public final String getLabel()
    {
        return ((CallItemData) this.getData()).label;
    }
    
    /** What the line key shows of the line. */
    public final CallDescriptor getDescriptor()
    {
        return ((CallItemData) this.getData()).describe();
    }

    public final int getPriority()
    {
        return ((CallItemData) this.getData()).priority;
    }

    /** The call overview hands on its line key: the line is invoked for the key's reason. */
    public final void setPriority(int priority)
    {
        // Passes the value to the inherited invoke instead of storing it; the priority field that
        // getPriority reads is not written here.
        invoke(priority);
    }

    public final LineState getLineState()
    {
        return ((CallItemData) this.getData()).state;
    }

    final void setLineState(LineState state)
    {
        ((CallItemData) this.getData()).state = state;
    }

    public final boolean isActive()
    {
        return ((CallItemData) this.getData()).active;
    }

    public final void setActive(boolean active)
    {
        ((CallItemData) this.getData()).active = active;
    }

    void setListener(ContextSettings listener)
    {
        this.listener = listener;
    }

    @Override
    public void onActivate()
    {
        // While help is shown and the line is busy, the first activation locks the data's line and
        // opens help instead of activating; once the lock is set, later activations fall through
        // to the normal path.
        if (SystemManager.getHelpManager().isHelpActive()
                && !this.getLineState().equals(LineState.IDLE)
                && !((CallItemData) this.getData()).manager.isLocked())
        {
            ((CallItemData) this.getData()).manager.setLocked(true);
            SystemManager.getHelpManager().showHelp();
            return;
        }
        super.onActivate();
    }

    public void setHeld(boolean held)
    {
        ((CallItemData) this.getData()).manager.setHeld(held);
    }

    @Override
    public final void onEvent(int eventCode)
    {
        // With no listener set, events are dropped.
        if (this.listener != null)
            this.listener.setValue(this, eventCode);
    }

    public final boolean hasIncoming()
    {
        LineItem lineItem = (LineItem) this.getManager();
        return lineItem == null ? false : lineItem.hasIncoming();
    }

    public final boolean isBusy()
    {
        LineItem lineItem = (LineItem) this.getManager();
        return lineItem == null ? false : lineItem.isBusy();
    }

    public final boolean isAlerting()
    {
        LineItem lineItem = (LineItem) this.getManager();
        return lineItem == null ? false : lineItem.isAlerting();
    }

    public final boolean isMuted()
    {
        LineItem lineItem = (LineItem) this.getManager();
        return lineItem == null ? false : lineItem.isMuted();
    }

    public final boolean isRinging()
    {
        LineItem lineItem = (LineItem) this.getManager();
        return lineItem == null ? false : lineItem.isRinging();
    }
}
