/*
 * Keeps an in-memory, ordered list of call agent entries and answers queries over it by scanning
 * from index 0. addEntry gives each entry its current list position as its index. An entry of type
 * 0x03 also records an alarm, adds a timestamped status message and, at info level, logs it. The
 * query methods pick entries by line type 2, the enabled flag and call state 0x00 or 0x02.
 * readAttributes and writeAttributes do nothing, so the entries are not part of the persisted
 * form.
 */
package cip.callagent;

import cip.localization.Phrases;
import cip.logger.AlarmHistory;
import cip.logger.LogLevel;
import cip.props.Property;
import cip.setg.StatusProperty;
import cip.system.SystemManager;
import cip.trace.TraceEvent;

import java.io.DataInput;
import java.io.DataOutput;
import java.util.Vector;

/**
 * Holds the list of the call agent entries.
 */
public final class CallAgentListProperty extends Property 
{
    /**
     * Raw Vector of CallAgentListEntry objects in insertion order; an entry's position here is the
     * index it was given when added.
     */
    private Vector entries = new Vector();
	
	public void addEntry(String path, String number, String ip, int port, int proto, int type, boolean allow)
    {
        // The index is entries.size() before the add, so the first entry gets 0 and the second 1;
        // after clear() numbering starts again at 0. The 0 argument is the same for every entry.
        entries.addElement(new CallAgentListEntry(this, entries.size(), path, number, ip, port, proto, type, 0, allow));
        
        if (type == 0x03)
        {
            // Only type 0x03 entries reach the alarm history, the status messages property and the
            // info log, each with phrase 755 followed by " : " and the number.
            AlarmHistory.record(new TraceEvent(34, number, 1));
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addTimestampedValue(Phrases.getPhrase(755) + " : " + number);
            if (CallAgentLog.isLogEnabled(LogLevel.INFO))
            {
                CallAgentLog.messageLogger.trace(this.getClass().getName(), "?", Phrases.getPhrase(755) + " : " + number);
            }
        }
        setPropertyChanged();
    }
    	
	public int getCount()
    {
	    return entries.size();
	}
    
    public int countEnabled()
    {
        int cnt = 0;

        for (int i = 0; i < entries.size(); i++)
        {
            if (((CallAgentListEntry)entries.elementAt(i)).isEnabled())
            {
                cnt++;
            }
        }
        return cnt;
    }

	public CallAgentListEntry getEntry(int idx)
    {
        // Only the upper bound is checked: an index at or past the size returns null, while a
        // negative index reaches elementAt and throws ArrayIndexOutOfBoundsException.
        if (idx >= entries.size())
        { 
            return null; 
        }
        else
        {
            return (CallAgentListEntry)entries.elementAt(idx);
        }
	}
    
    public final CallAgentListEntry findFirstIdle()
    {
		CallAgentListEntry entry = null;
        
        for (int i = 0; i < entries.size(); i++)
        {
            entry = (CallAgentListEntry)entries.elementAt(i);
            // An idle entry must have lineType 2, be enabled and have call state 0x00; the first
            // match in list order is returned, and null if none matches.
            if ((entry.lineType == 2) && (entry.isEnabled()) && (entry.getCallState() == 0x00))
            {
                return entry;
            }
        }

		return null;
	}

	public final CallAgentListEntry findFirstFree()
    {
		CallAgentListEntry entry = null;
		
        for (int i = 0; i < entries.size(); i++)
        {
			entry = (CallAgentListEntry)entries.elementAt(i);
			if (entry.isEnabled() && (entry.getCallState() == 0x00)) return entry;
		}
		return null;
	}
    
    public final boolean hasConnected()
    {
		CallAgentListEntry entry = null;
        boolean found = false;

        for (int i = 0; i < entries.size(); i++)
        {
			entry = (CallAgentListEntry)entries.elementAt(i);
			// Same filter as findFirstIdle but with call state 0x02; the loop stops at the first
			// match.
			if ((entry.lineType == 2) && entry.isEnabled() && (entry.getCallState() == 0x02))
            {
                found = true;
                break;
            }
		}
        return found;
	}

	/** Add a call manager the call control uses: protocol 0 is a call manager of the configuration, 1 the TFTP server in its stead, 2 an SRST gateway. */
	public void addCallAgent(String name, String address, int port, int protocol, int security, boolean valid)
    {
        entries.addElement(new CallAgentListEntry(this, entries.size(), name, address, port, protocol, security, 0, valid));
        setPropertyChanged();
    }

	/** The entry with the address or name; null when there is none. */
	public CallAgentListEntry findEntry(String key)
    {
        for (int i = 0; i < entries.size(); i++)
        {
            CallAgentListEntry entry = (CallAgentListEntry)entries.elementAt(i);
            if (entry.getAddress().equals(key) || entry.getName().equals(key))
                return entry;
        }
        return null;
    }

	public int size()
    {
        return entries.size();
    }

	/** The call manager the phone is connected to (indicator 1 or 2); null when none is. */
	public CallAgentListEntry getActiveCallAgent()
    {
        for (int i = 0; i < entries.size(); i++)
        {
            CallAgentListEntry entry = (CallAgentListEntry)entries.elementAt(i);
            if (entry.getCallState() == 1 || entry.getCallState() == 2)
                return entry;
        }
        return null;
    }

	public CallAgentListEntry getFirstCallAgent()
    {
        return getEntry(0);
    }

	public void clear()
    {
		entries.removeAllElements();
        setPropertyChanged();
	}

	@Override
	public int getClassVersion() { return 2; }
	@Override
	public final void readAttributes(DataInput dataInput) {}
	@Override
	public final void writeAttributes(DataOutput dataOutput) {}

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("\n");
        // Each entry is followed by a newline and a space, so two entries give "\n", entry 0, "\n
        // ", entry 1, "\n ".
        for (int i = 0; i < getCount(); i ++)
        {
            sb.append(getEntry(i).toString());
            sb.append("\n ");
        }
        return sb.toString();
    }

}
