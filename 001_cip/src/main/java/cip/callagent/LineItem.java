package cip.callagent;

import cip.app.AppEvent;
import cip.app.FeatureObserver;
import cip.app.LineState;

import java.util.Enumeration;
import java.util.Vector;

/**
 * One line of the call agent: its item (label, number, state) as the line keys show it, its calls
 * in display order, and the listeners of its events. The item's manager and observer is the line,
 * so a change of the item reaches the line's listeners.
 */
final class LineItem extends LineBase implements LineAgent, FeatureObserver
{
    /** Stands for no line; it accepts nothing and never has calls. */
    static final LineItem NONE = new LineItem(null, 0, "", "", "", 0);

    final CallAgentService service;
    final int index;
    final String dn;
    final CallItem item;
    final Vector calls = new Vector();
    private final Vector listeners = new Vector();
    private final Vector eventListeners = new Vector();
    boolean registered = false;
    /** The line's property (device.callagent.lines.<index>); null for NONE. */
    LineProperty property;
    private boolean locked = false;
    private boolean held = false;
    private boolean muted = false;

    LineItem(CallAgentService service, int index, String name, String dn, String label, int priority)
    {
        this.service = service;
        this.index = index;
        this.dn = dn == null ? "" : dn;
        this.item = new CallItem(name, index, 0, label, this.dn, this, true, priority);
        this.item.setManager(this);
        this.item.setListener(service);
    }

    // ---- LineAgent --------------------------------------------------------------------------

    @Override
    public void addListener(LineListenerProxy listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.addElement(listener);
            // A new listener is told the line and its present calls at once.
            listener.onLineChanged(item);
            for (Enumeration e = calls.elements(); e.hasMoreElements();)
            {
                CallAgent call = (CallAgent) e.nextElement();
                listener.onCallCreated(call.info, call);
            }
            listener.onCallListChanged(getCallList(), true);
        }
    }

    @Override
    public void removeListener(LineListenerProxy listener)
    {
        listeners.removeElement(listener);
    }

    @Override
    public void bindCallEvents(CallEventsProxy source)
    {
        if (!eventListeners.contains(source))
            eventListeners.addElement(source);
    }

    @Override
    public void unbindCallEvents(CallEventsProxy source)
    {
        eventListeners.removeElement(source);
    }

    /** A feature invoked on the line (its line key, or a request such as OFF_HOOK). */
    @Override
    public void setValue(AppEvent feature, int code)
    {
        if (feature instanceof CallAgentState)
            service.lineRequest(this, (CallAgentState) feature);
        else
            service.selectLine(index);
    }

    @Override
    public void onFeatureChanged(AppEvent source)
    {
        LineListener[] all = getLineListeners();
        for (int i = 0; i < all.length; i++)
            all[i].onLineChanged(item);
    }

    // ---- what LineList asks ------------------------------------------------------------------

    boolean accepts(LineIdentity identity)
    {
        return service != null && (identity.getLabel().equals(dn) && !dn.equals(""));
    }

    boolean matches(int number)
    {
        return service != null && index == number;
    }

    /** Names and numbers compare with the line's directory number; anything else by identity. */
    @Override
    public boolean equals(Object object)
    {
        if (object instanceof String)
            return service != null && dn.equals(object);
        return this == object;
    }

    @Override
    public int hashCode()
    {
        return index;
    }

    void dispatch(CallEvent event)
    {
        refresh();
    }

    void refresh()
    {
        item.changed();
    }

    /** The line goes away: its listeners are dropped. */
    void release()
    {
        listeners.removeAllElements();
        eventListeners.removeAllElements();
    }

    int getCallCount()
    {
        return calls.size();
    }

    private boolean hasCallIn(CallState state)
    {
        for (Enumeration e = calls.elements(); e.hasMoreElements();)
            if (((CallAgent) e.nextElement()).state == state)
                return true;
        return false;
    }

    boolean hasIncoming()
    {
        return hasCallIn(CallState.RINGIN);
    }

    boolean isRinging()
    {
        return hasCallIn(CallState.RINGIN);
    }

    boolean hasAlert()
    {
        return hasCallIn(CallState.RINGIN) || hasCallIn(CallState.HOLDREVERTED);
    }

    boolean isAlerting()
    {
        return hasAlert();
    }

    boolean isBusy()
    {
        for (Enumeration e = calls.elements(); e.hasMoreElements();)
            if (((CallAgent) e.nextElement()).state.isActive())
                return true;
        return false;
    }

    boolean isIdle()
    {
        return calls.isEmpty();
    }

    boolean isLocked()
    {
        return locked;
    }

    void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    void setHeld(boolean held)
    {
        this.held = held;
    }

    boolean isHeld()
    {
        return held;
    }

    boolean isMuted()
    {
        return muted;
    }

    // ---- events to the line's listeners --------------------------------------------------------

    CallList getCallList()
    {
        Integer[] ids = new Integer[calls.size()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = ((CallAgent) calls.elementAt(i)).info.id;
        return new CallList(ids);
    }

    LineListener[] getLineListeners()
    {
        LineListener[] result = new LineListener[listeners.size()];
        listeners.copyInto(result);
        return result;
    }

    /** The line's state follows its calls: idle without calls, otherwise the state of the line item. */
    void updateLineState()
    {
        item.setLineState(calls.isEmpty() ? LineState.IDLE : CallAgentService.BUSY_LINE);
        item.setActive(!calls.isEmpty());
        item.changed();
        if (property != null)
            property.setCallState(calls.isEmpty() ? CallState.INACTIVE : ((CallAgent) calls.lastElement()).state);
    }

    @Override
    public String toString()
    {
        return "Line " + index + " (" + dn + ")";
    }
}
