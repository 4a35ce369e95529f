package cip.logger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.SystemModule;

/**
 * The trace manager module, loaded by name at start. It keeps the registered trace entries with
 * their levels and listeners, and provides TraceManagerInterface to the log holders.
 */
public class TraceManagerService extends SystemModule implements TraceManagerInterface
{
    /** Registered entries by name; one trace manager serves the whole system. */
    private static final Hashtable entries = new Hashtable();

    /** The level set for every entry by TraceService.setTraceLevel, or null while none is set. */
    private static LogLevel traceLevel = null;

    /** False while trace output is switched off (e.g. while the sidecar modules use the port). */
    static volatile boolean loggingEnabled = true;

    /** A registered entry: its current level and its listeners. */
    private static final class Registration
    {
        final TraceEntry entry;
        LogLevel level;
        final Vector listeners = new Vector();

        Registration(TraceEntry entry, LogLevel level)
        {
            this.entry = entry;
            this.level = level;
        }
    }

    public TraceManagerService()
    {
        super();
    }

    protected boolean onPreload()
    {
        SystemManager.registerModuleClass(TraceManagerInterface.class, this);
        return true;
    }

    protected void onUnload()
    {
        SystemManager.unregisterModuleClass(TraceManagerInterface.class);
        super.onUnload();
    }

    public SystemListener getInterface(Class interfaceId)
    {
        if (interfaceId.equals(TraceManagerInterface.class))
        {
            return this;
        }
        return super.getInterface(interfaceId);
    }

    /**
     * {@inheritDoc}
     * Registering an entry of a known name adds the listener to it. The entry starts at the level
     * set by TraceService.setTraceLevel, if any, else at its own level.
     */
    public void register(TraceEntry entry, TraceListener listener)
    {
        LogLevel level;
        synchronized (entries)
        {
            Registration r = (Registration) entries.get(entry.getName());
            if (r == null)
            {
                r = new Registration(entry, traceLevel != null ? traceLevel : entry.getLevel());
                entries.put(entry.getName(), r);
            }
            if (listener != null && !r.listeners.contains(listener))
            {
                r.listeners.addElement(listener);
            }
            level = r.level;
        }
        if (listener != null)
        {
            listener.onLevelEnabled(level);
        }
    }

    public void unregister(TraceEntry entry)
    {
        entries.remove(entry.getName());
    }

    /**
     * Sets the level of every registered entry, and of entries registered later, and tells the
     * listeners.
     */
    static void setTraceLevel(LogLevel level)
    {
        Vector changed = new Vector();
        synchronized (entries)
        {
            traceLevel = level;
            for (Enumeration e = entries.elements(); e.hasMoreElements();)
            {
                Registration r = (Registration) e.nextElement();
                r.level = level;
                for (int i = 0; i < r.listeners.size(); i++)
                {
                    changed.addElement(r.listeners.elementAt(i));
                }
            }
        }
        for (int i = 0; i < changed.size(); i++)
        {
            ((TraceListener) changed.elementAt(i)).onLevelEnabled(level);
        }
    }

    /**
     * Switches all trace output on or off.
     */
    public static void setLoggingEnabled(boolean enabled)
    {
        loggingEnabled = enabled;
    }
}
