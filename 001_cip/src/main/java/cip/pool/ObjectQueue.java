package cip.pool;

/**
 * Sequential access to a series of objects.
 * 
 */
public interface ObjectQueue extends Recyclable {
    /**
     * Implementations also owe Recyclable's isReady, reset and obtain.
     */
    public boolean hasNext();

    public Object next();

    public int size();

    public void offer(Object object);

    public void push(Object object);

    public void clear();
}
