package cip.pool;

/**
 * Interface describing method that have to be implemented by all the list
 * implementations.
 * 
 */
public interface ObjectCollection extends ItemSource {

    public void add(Object item);

    public void remove(Object item);

    public void insert(int index, Object item);

    public Object removeFirst();

    public Object peek();

    public Object get(int index);

    public int indexOf(Object item);

    /**
     * Iteration goes through the returned ObjectQueue with hasNext and next; that queue is also
     * Recyclable.
     */
    public ObjectQueue iterator();

    public boolean contains(Object item);

    public void clear();

    public Object set(int index, Object item);

}
