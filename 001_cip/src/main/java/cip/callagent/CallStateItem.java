/*
 * An app event with a fixed index and a level that drives its state: any nonzero level selects
 * activeState, zero selects state 0. Events go to an optional ContextSettings listener until
 * dispose clears it.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.app.ContextSettings;
import cip.app.StateId;

public final class CallStateItem extends AppEvent
{
    public static final StateId activeState = StateId.next();

    private final int index;
    private int level = 0;
    private ContextSettings listener = null;

    CallStateItem(String name, Object data, int index)
    {
        super(name, true, 0, data);
        this.index = index;
    }

    public int getIndex()
    {
        return this.index;
    }

    public int getLevel()
    {
        return this.level;
    }

    public void setLevel(int level)
    {
        this.level = level;
        // Negative levels count as active too; e.g. setLevel(3) sets the state to activeState's
        // id, and setLevel(0) sets it to 0.
        if (level == 0)
            this.setState(0);
        else
            this.setState(CallStateItem.activeState.getId());
    }

    void setListener(ContextSettings listener)
    {
        this.listener = listener;
    }

    @Override
    public void onEvent(int eventCode)
    {
        if (this.listener != null)
            this.listener.setValue(this, eventCode);
    }

    /** The messages it shows were read: its level goes back to 0. */
    public void markRead()
    {
        setLevel(0);
        changed();
    }

    public void markAllRead()
    {
        // Delegates to markRead, so it resets the level and signals the change.
        markRead();
    }

    /** The request for it is over: events are no longer passed on. */
    public void dispose()
    {
        this.listener = null;
    }
}
