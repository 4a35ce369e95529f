/*
 * Holds a lazily created singleton map from integer indices to StateEntry objects. ensureState and
 * attach create an entry on demand; release resets an entry and removes it. setFlag, isActive and
 * detach act only on an existing entry, doing nothing or answering false otherwise.
 */
package cip.callagent;

import cip.app.AppEvent;
import java.util.Hashtable;

public final class StateRegistry
{
    private final Hashtable states;

    private static StateRegistry instance = null;

    private StateRegistry()
    {
        StateRegistry.instance = this;
        this.states = new Hashtable();
    }

    /**
     * Only getInstance is synchronized, so two first callers cannot build two registries; the
     * other methods take no lock beyond what each Hashtable call does.
     */
    public static synchronized StateRegistry getInstance()
    {
        if (StateRegistry.instance == null)
            StateRegistry.instance = new StateRegistry();
        return StateRegistry.instance;
    }

    public void ensureState(int index)
    {
        if (find(index) == null)
            create(index);
    }

    public void release(int index)
    {
        StateEntry entry = this.find(index);
        if (entry != null)
        {
            entry.reset();
            this.remove(index);
        }
    }

    public void setFlag(int index, boolean val)
    {
        StateEntry entry = this.find(index);
        if (entry != null)
            StateEntry.setFlag(entry, val);
    }

    boolean isActive(int index)
    {
        StateEntry entry = this.find(index);
        if (entry != null)
            return entry.isActive();
        return false;
    }

    void attach(AppEvent event, int index)
    {
        // create leaves an existing entry in place, so the event is added to the entry already
        // there.
        this.create(index);
        StateEntry entry = this.find(index);
        if (entry != null)
            StateEntry.attach(entry, event);
    }

    void detach(AppEvent event, int index)
    {
        StateEntry entry = this.find(index);
        if (entry != null)
            entry.detach(event);
    }

    private StateEntry find(int state)
    {
        // A new Integer per lookup still finds the key, because Hashtable compares keys by equals
        // and hashCode.
        Integer key = new Integer(state);
        if (this.states.containsKey(key))
            return ((StateEntry) this.states.get(key));
        return null;
    }

    private void create(int state)
    {
        Integer key = new Integer(state);
        // Existing entries are never replaced; each new one is built with false.
        if (!this.states.containsKey(key))
            this.states.put(key, new StateEntry(false));
    }

    private void remove(int state)
    {
        this.states.remove(new Integer(state));
    }
}
