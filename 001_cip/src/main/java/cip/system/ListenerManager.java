package cip.system;

import cip.logger.LogLevel;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps an ordered listener list for each registered event class. It also holds a one-entry cache
 * of the last array that getListeners built.
 */
public class ListenerManager
{
    private final Vector     registeredClasses   = new Vector(5);

    private final Hashtable  listenersByClass    = new Hashtable(5);
    
    // This listeners cache is read/written without mutual exclusion, and hence
    // is not guaranteed to correct at any given moment, especially when
    // multiple threads are involved. But we don't really care.
    private Class            cachedClass         = null;
    /**
     * The array cached for cachedClass. Null means the next getListeners call rebuilds it from the
     * list.
     */
    private SystemListener[]        cachedListeners     = null;

    private static final SystemListener[] EMPTY_LISTENERS = new SystemListener[0];

    public ListenerManager (Class eventClass)
    { registerClass(eventClass);
    }
    
    /**
     * Appends at the end. A listener already present (by equals) is only logged, and a class that
     * was never registered drops the listener silently.
     */
    public void addListener (SystemListener listener, Class eventClass)
    {
        // Locking on a Vector is safe because no other object has the reference
        // to the vector or can call a method on it besides this class. Hence
        // there are no risks of deadlocks
        Vector realListeners = (Vector) listenersByClass.get(eventClass);
        
        if (realListeners != null)
            synchronized (realListeners)
            {
                if (realListeners.contains(listener)) {
                	if (SystemLog.isLoggable(LogLevel.INFO)) {
                		SystemLog.tracer.trace(getClass().getName(), "?", "DUPLICATE LISTENER: " + listener.toString() + " NOT ADDED");
                	}
                } else
                {     
                    realListeners.addElement(listener);
                    
                //  The cache is reset, so that the next time someone tries to read it, 
                //  it is fetched from the registered listeners
                    if (cachedClass != null && cachedClass.equals(eventClass))
                    {
                        cachedClass     = null;
                        cachedListeners = null;
                    }
                }
            }
    }
    
    /**
     * Same rules as addListener, but inserts at index 0, so this listener comes before all earlier
     * ones.
     */
    public void addListenerFirst (SystemListener listener, Class eventClass)
    {
        // Locking on a Vector is safe because no other object has the reference
        // to the vector or can call a method on it besides this class. Hence
        // there are no risks of deadlocks
        Vector realListeners = (Vector) listenersByClass.get(eventClass);
        
        if (realListeners != null)
            synchronized (realListeners)
            {
                if (realListeners.contains(listener)) {
                	if (SystemLog.isLoggable(LogLevel.INFO)) {
                		SystemLog.tracer.trace(getClass().getName(), "?", "DUPLICATE LISTENER: " + listener.toString() + " NOT ADDED");
                	}
                } else
                {     
                    realListeners.add(0, listener);
                    
                //  The cache is reset, so that the next time someone tries to read it, 
                //  it is fetched from the registered listeners
                    if (cachedClass != null && cachedClass.equals(eventClass))
                    {
                        cachedClass     = null;
                        cachedListeners = null;
                    }
                }
            }
    }
    
    /**
     * Removing an absent listener, or using an unregistered class, changes nothing. The cache for
     * that class is still cleared.
     */
    public void removeListener (SystemListener listener, Class eventClass)
    {
        // Locking on a Vector is safe because no other object has the reference
        // to the vector or can question it besides this class. Hence there are
        // no risks of deadlocks
        Vector realListeners = (Vector) listenersByClass.get(eventClass);
        
        if (realListeners != null)
        {
            synchronized (realListeners)
            {     
                realListeners.removeElement(listener);
            }
            
            //  The cache is reset, so that the next time someone tries to read it, 
            //  it is fetched from the registered listeners
            if (cachedClass != null && cachedClass.equals(eventClass))
            {
                cachedClass     = null;
                cachedListeners = null;
            }
        }
    }
    
    /**
     * Returns a copy of the list, so later adds and removes do not affect it. Callers share the
     * cached array itself, so writing into it changes what later callers get until the cache is
     * reset. Unregistered classes get the shared empty array.
     */
    public SystemListener[] getListeners (Class eventClass)
    {
        synchronized (this)
        {
            SystemListener[] theListeners = null;
            
            // Only one class is cached, so alternating requests for two classes rebuild the array
            // every time.
            if (cachedClass != null && cachedClass.equals(eventClass))
                theListeners = cachedListeners;
            if (theListeners == null)
            {
                Vector realListeners = (Vector)listenersByClass.get(eventClass);
                
                if (realListeners != null)
                    synchronized (realListeners)
                    {
                        // The copy is made under the vector's lock so that size and contents
                        // agree.
                        theListeners = new SystemListener[realListeners.size()];
                        
                        realListeners.copyInto(theListeners);
                    }
            }
            if (theListeners == null)
                theListeners = EMPTY_LISTENERS;
                
        //  Cache the listeners for the next read
            cachedClass     = eventClass;
            cachedListeners = theListeners;
            
            return theListeners;
        }
    }
    
    /**
     * Registering an existing class keeps its current listener list.
     */
    public void registerClass (Class eventClass)
    {
        synchronized (registeredClasses)
        {
            if (!registeredClasses.contains(eventClass))
            {     
           //   Note that these are not synchronized. That's fine because there
           //   should never be a method request for an event class that was not
           //   registered.
                registeredClasses.addElement(eventClass);
                listenersByClass.put(eventClass, new Vector(4));
            }
        }
    }
    
    /**
     * Drops every listener of the class; registering it again starts with an empty list.
     */
    public void unregisterClass (Class eventClass)
    {
        synchronized (registeredClasses)
        {
            if (registeredClasses.contains(eventClass))
            {
                registeredClasses.removeElement(eventClass);
                listenersByClass.remove(eventClass);
                    
            //  Invalidate the listeners cache when the listeners change
                if (cachedClass != null && cachedClass.equals(eventClass))
                {
                    cachedClass     = null;
                    cachedListeners = null;
                }
            }
        }
    }
}
