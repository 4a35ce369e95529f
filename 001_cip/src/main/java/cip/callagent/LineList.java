/*
 * Holds line items in a Vector addressed by a 1-based index, where slots may be null. Lookups
 * answer LineItem.NONE instead of null, except firstRinging, which answers null. Each bulk method
 * walks every slot and skips nulls, either forwarding a call (release, refresh, dispatch) or
 * answering an any/all question about the lines.
 */
package cip.callagent;

import cip.logger.LogLevel;
import java.util.Enumeration;
import java.util.Vector;

final class LineList
{
    private Vector items = new Vector();

    void releaseAll()
    {
        // Releases each line before emptying the vector, so the list is empty afterwards.
        Enumeration e = this.items.elements();
        while (e.hasMoreElements())
        {
            LineItem lineItem = (LineItem) e.nextElement();
            if (lineItem != null)
                lineItem.release();
        }
        this.items.removeAllElements();
    }

    void refreshAll()
    {
        Enumeration e = this.items.elements();
        while (e.hasMoreElements())
        {
            LineItem lineItem = (LineItem) e.nextElement();
            if (lineItem != null)
                lineItem.refresh();
        }
    }

    // index is 1-based
    void setAt(LineItem lineItem, int index)
    {
        // Grows the vector with null gaps; e.g. with 2 slots, setAt(x, 5) makes 5 slots, leaves
        // slots 3 and 4 null and puts x in slot 5. An index below 1 makes setElementAt throw.
        if (this.items.size() < index)
            this.items.setSize(index);

        this.items.setElementAt(lineItem, index - 1);
    }

    LineBase findFor(LineIdentity identity)
    {
        // A valid index wins outright: if that slot is empty the result is NONE, and the accepts
        // scan is not tried.
        if (this.isValidIndex(identity.getIndex()))
        {
            return this.get(identity.getIndex());
        }
        else
        {
            Enumeration e = this.items.elements();
            while (e.hasMoreElements())
            {
                LineItem lineItem = (LineItem) e.nextElement();
                if (lineItem != null)
                    if (lineItem.accepts(identity))
                        return lineItem;
            }
        }
        return LineItem.NONE;
    }

    LineBase get(int index)
    {
        if (this.isValidIndex(index))
        {
            if (this.items == null && CallAgentLog.isLogEnabled(LogLevel.ERROR))
                CallAgentLog.messageLogger.error(this.getClass().getName(), "?",
                        "lines in LineList.get method is NULL\n");
            // Returns NONE for a gap slot left by setAt or truncate.
            LineItem lineItem = (LineItem) this.items.elementAt(index - 1);
            if (lineItem == null)
                return LineItem.NONE;
            return lineItem;
        }
        else
            return LineItem.NONE;
    }

    LineBase findByName(String name)
    {
        Enumeration e = this.items.elements();
        while (e.hasMoreElements())
        {
            LineItem lineItem = (LineItem) e.nextElement();
            if (lineItem != null)
            {
                // The first match in slot order is returned.
                if (lineItem.equals(name))
                    return lineItem;
            }
        }
        return LineItem.NONE;
    }

    boolean hasMatch(int number)
    {
        boolean match = false;
        Enumeration e = this.items.elements();
        while (e.hasMoreElements())
        {
            LineItem lineItem = (LineItem) e.nextElement();
            if (lineItem != null)
            {
                // Stops at the first line that matches the number.
                if (lineItem.matches(number))
                {
                    match = true;
                    break;
                }
            }
        }
        return match;
    }

    void dispatch(CallEvent callEvent)
    {
        Enumeration e = this.items.elements();
        while (e.hasMoreElements())
        {
            LineItem lineItem = (LineItem) e.nextElement();
            if (lineItem != null)
                lineItem.dispatch(callEvent);
        }
    }

    void truncate(int size)
    {
        // Shrinking drops trailing lines without releasing them; growing adds null slots, which
        // get maps to NONE.
        this.items.setSize(size);
    }

    boolean isValidIndex(int index)
    {
        // Rejects 0 and anything above the size; e.g. with 3 slots, 3 is valid and 4 is not.
        if (index == 0)
            return false;
        return (index <= this.items.size());
    }

    boolean anyHasIncoming()
    {
        Enumeration e = this.items.elements();
        while (e.hasMoreElements())
        {
            LineItem lineItem = (LineItem) e.nextElement();
            if (lineItem != null && lineItem.hasIncoming())
                return true;
        }
        return false;
    }

    boolean anyBusy()
    {
        Enumeration e = this.items.elements();
        while (e.hasMoreElements())
        {
            LineItem lineItem = (LineItem) e.nextElement();
            if (lineItem != null && lineItem.isBusy())
                return true;
        }
        return false;
    }

    boolean allIdle()
    {
        // An empty list, or one holding only null slots, counts as all idle.
        Enumeration e = this.items.elements();
        while (e.hasMoreElements())
        {
            LineItem lineItem = (LineItem) e.nextElement();
            if (lineItem != null && !lineItem.isIdle())
                return false;
        }
        return true;
    }

    boolean anyRinging()
    {
        Enumeration e = this.items.elements();
        while (e.hasMoreElements())
        {
            LineItem lineItem = (LineItem) e.nextElement();
            if (lineItem != null && lineItem.isRinging())
                return true;
        }
        return false;
    }

    boolean anyHasCalls()
    {
        Enumeration e = this.items.elements();
        while (e.hasMoreElements())
        {
            LineItem lineItem = (LineItem) e.nextElement();
            if ((lineItem != null) && (lineItem.getCallCount() > 0))
                return true;
        }
        return false;
    }

    boolean anyHasAlert()
    {
        Enumeration e = this.items.elements();
        while (e.hasMoreElements())
        {
            LineItem lineItem = (LineItem) e.nextElement();
            if (lineItem != null && lineItem.hasAlert())
                return true;
        }
        return false;
    }

    LineItem firstRinging()
    {
        // Unlike the other lookups, no ringing line gives null, not NONE.
        Enumeration e = this.items.elements();
        while (e.hasMoreElements())
        {
            LineItem lineItem = (LineItem) e.nextElement();
            if (lineItem != null && lineItem.isRinging())
                return lineItem;
        }
        return null;
    }

    Vector getVector()
    {
        // Hands out the live vector itself, so changes made through it change this list.
        return this.items;
    }
}
