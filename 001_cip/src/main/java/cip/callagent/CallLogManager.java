package cip.callagent;

import java.util.Hashtable;

/**
 * Base of the placed calls log: the entries of the calls in progress by global call id, and the call
 * history list (a CallHistoryProperty) an entry is added to once it belongs there.
 */
public abstract class CallLogManager implements CallLogger
{
    protected final Hashtable calls = new Hashtable();
    protected final CallHistoryProperty callList;

    /** A log of placed calls: its entries go to the placed calls list. */
    protected CallLogManager()
    {
        callList = CallHistoryProperty.lookup("device.calls.placed");
    }

    /** Add or update the entry of the call from its item in the state. */
    abstract void updateCall(CallAgentItem item, CallState state, Integer globalCallId, int lineId,
        String calledPartyNum, String calledPartyName);

    /** Fill the entry's empty party fields from the item. */
    abstract void updatePartyInfo(CallLogEntry entry, CallAgentItem item);

    /** The line index of a directory number. */
    protected abstract int getLineIndex(int dn);
}
