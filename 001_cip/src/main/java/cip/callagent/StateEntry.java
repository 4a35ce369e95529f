package cip.callagent;

import cip.app.AppEvent;

import java.util.Vector;

/**
 * One state of a StateRegistry: whether it is active, and the features that show it. Setting the
 * flag updates the features' state.
 */
final class StateEntry
{
    private boolean active;
    private final Vector events = new Vector();

    StateEntry(boolean active)
    {
        this.active = active;
    }

    static void setFlag(StateEntry entry, boolean active)
    {
        entry.active = active;
        for (int i = 0; i < entry.events.size(); i++)
        {
            AppEvent event = (AppEvent) entry.events.elementAt(i);
            event.setEnabled(active);
            event.changed();
        }
    }

    static void attach(StateEntry entry, AppEvent event)
    {
        if (!entry.events.contains(event))
            entry.events.addElement(event);
        event.setEnabled(entry.active);
    }

    void detach(AppEvent event)
    {
        events.removeElement(event);
    }

    boolean isActive()
    {
        return active;
    }

    void reset()
    {
        active = false;
        events.removeAllElements();
    }
}
