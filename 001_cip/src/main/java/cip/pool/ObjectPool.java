/*
 * Keeps a bounded pool of PoolItem instances of one class, created through ObjectFactory and
 * handed out by borrowNow or borrow. When the pool is empty, it grows by doubling its capacity up
 * to maxSize. When it cannot grow, a borrower waits up to the timeout for release to return an
 * item and notify; if none arrives, it gets a new unowned item. Items come back through
 * PoolItem.release once their reference count drops to zero, and release takes them only while the
 * pool is open and below capacity. All state changes run under the pool's monitor.
 */
package cip.pool;

import cip.logger.LogLevel;
import java.util.Vector;

public class ObjectPool { 
    private final boolean trace = false;
    private final Class objectClass;
    private boolean closed = false;
    private final Vector available;
    private final int startSize;
    private final int maxSize;
    private final String name;
    /**
     * Number of items the pool has created for itself; it changes only in grow and caps how many
     * released items are taken back.
     */
    private int capacity;
    private final int defaultTimeout = 10000;
    /**
     * Wait time in milliseconds used by borrowNow when the pool cannot grow; zero or less means no
     * wait.
     */
    private int timeout = defaultTimeout;

    public ObjectPool(String name, Class objectClass, int startSize, int maxSize) {
        this.name = name;
        this.objectClass = objectClass;
        available = new Vector(startSize);

        // fill the pool with the startSize preallocated objects
        for (int i = 0; i < startSize; i++) {
            // Each preallocated item is owned by this pool, so its final release returns it here.
            PoolItem poolItem = (PoolItem) ObjectFactory.createInstance(objectClass,PoolItem.class);
            poolItem.setOwner(this);
            available.addElement(poolItem);
        }

        this.startSize = startSize;
        // Equals startSize here, since the vector was created with that capacity and never
        // exceeded it.
        this.capacity = available.capacity();
        this.maxSize = maxSize;
        if (LogSupport.isEnabled(LogLevel.DEBUG)) {
            LogSupport.debugService.trace(this.getClass().getName(), "?", "ObjectPool created: " + toString());
        }
    } 
 
    public synchronized boolean isExhausted() { 
        /*
         * no object is available and the pool cannot grow anymore
         */
        if (available.size() == 0 && capacity >= maxSize) { 
            return true;
        } 
        
        return false;
    } 
     

    public String toString() { 
        StringBuffer res = new StringBuffer();
        
        res.append("Name: ");
        res.append(name);
        res.append(" Size: ");
        res.append(available.size());
        res.append(" CurrentCapacity: ");
        res.append(capacity);
        res.append(" StartSize: ");
        res.append(startSize);
        res.append(" MaxSize: ");
        res.append(maxSize);
        res.append(" isEmpty: ");
        res.append(available.isEmpty());
        
        return res.toString();
    } 
 
    private int nextCapacity() { 
        if (capacity >= maxSize) { 
            // Zero signals to grow that no growth is possible.
            return 0; 
        } 

        // A pool started empty grows to a single item first.
        int dblCap = capacity == 0 ? 1 : capacity * 2;
        
        // Example with maxSize 10: capacity 0 grows to 1, then 2, 4 and 8; from 8 the doubled 16
        // exceeds the limit, so the step below gives 10.
        if (dblCap <= maxSize) { 
            return dblCap; 
        } 

        // This sum equals maxSize, which the branch below returns since capacity is still below
        // it.
        int incCap = capacity + (maxSize - capacity); 
        
        if (incCap <= maxSize) { 
            return incCap; 
        } 

        return 0;
    } 

    private synchronized boolean grow() { 
        int targetSize = nextCapacity();
        
        if (targetSize > 0) { 
            // number of objects to add to reach target size
            int numberToAdd = targetSize - capacity;
            // Reserves room in the vector before the new items are added one by one.
            available.ensureCapacity(targetSize);
            
            for (int i = 0; i < numberToAdd; i++) {
                PoolItem item = (PoolItem) ObjectFactory.createInstance(objectClass, PoolItem.class);
                item.setOwner(this);
                available.addElement(item);
            }

            // Recorded after the items are added; release relies on this value to limit how many
            // items it takes back.
            capacity = targetSize; 
            if (LogSupport.isEnabled(LogLevel.DEBUG)) { 
                LogSupport.debugService.trace(
                    this.getClass().getName(), 
                    "?",
                    "Finished Resize: " + toString());
            }
            return true; 
        } 
        return false; 
    } 

    public synchronized PoolItem borrow(int newTimeout) { 
        // Applies to this call only; the default is restored before returning.
        this.timeout = newTimeout; 
        PoolItem borrowed = borrowNow(); 
        this.timeout = defaultTimeout; 
        return borrowed; 
    } 

    public synchronized PoolItem borrowNow() {
        Object o = null;

        if (this.available.isEmpty()) { // the pool is temporarily empty
            // A successful grow adds idle items, so the retry at the end takes one of them.
            if (!grow()) {
                PoolItem refItem = null;

                // A timeout of zero or less skips waiting and creates an unowned item at once.
                if (timeout > 0) {
                    try {
                        // wait frees the lock so release can add an item and notify. An interrupt
                        // is logged and re-asserted on the thread.
                        wait(timeout);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        if (LogSupport.isEnabled(LogLevel.DEBUG)) { 
                            LogSupport.debugService.trace(this.getClass().getName(), "?", "Exception waiting for a free object: "
                                    + toString());
                            LogSupport.debugService.logException(ie);
                        }
                    }

                    if (available.isEmpty()) { // expired waiting for an item
                        if (LogSupport.isEnabled(LogLevel.DEBUG)) { 
                            LogSupport.debugService.trace(this.getClass().getName(), "?",
                                    "Stopped waiting for an object to be released. Create a new one! " + toString()
                                            + "\n");
                        }
                        // no owner is set, so the item does not return to the pool
                        refItem = (PoolItem) ObjectFactory.createInstance(objectClass,PoolItem.class);
                        return refItem;
                    }
                } else { // don't wait for an item
                    refItem = (PoolItem) ObjectFactory.createInstance(objectClass,PoolItem.class);
                    return refItem;
                }
            }

            // Reached after growth, or after a wait that ended with an item available; the retry
            // then takes the first idle item.
            return borrowNow(); // try again
        } else {
            // there is an item in the pool
            PoolItem item = (PoolItem) available.elementAt(0);
            // retain raises the reference count, and the item returns here when PoolItem.release
            // brings the count back to zero.
            item.retain();
            // Taking from the front while release appends at the end reuses idle items in first-in
            // first-out order.
            available.removeElementAt(0);
            // Clears any per-call timeout set through borrow.
            timeout = defaultTimeout; 
            return item;
        }
    }

 
    public synchronized void close() { 
        if (!closed) { 
            // Drops the idle items; items still on loan are refused by release afterwards because
            // closed is set.
            available.removeAllElements(); 
            closed = true; 
        } 
    } 
 
    public synchronized void release(PoolItem releasedObject) { 
        if (!closed && available.size() < capacity) { 
            available.addElement(releasedObject); 
            // Wakes one thread waiting in borrowNow for an item.
            notify(); 
        } 
    } 
}
