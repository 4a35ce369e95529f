/*
 * Extends ComponentContext so that entry changes go through a PoolWrapper and are then reported to
 * the listener, but only when that listener is a ModelListener; any other listener gets no
 * notification. Each mutator changes the pool first and then calls the matching callback.
 * Index-based edits work on the pool's source and call sync before notifying.
 */
package cip.midp.ui;

import cip.app.AppDescriptor;
import cip.app.AppListener;
import cip.pool.PoolWrapper;

/**
 * Component context that keeps its entries in a pool and reports
 * each change to a ModelListener.
 */
public class ModelComponent extends AppDescriptor
{
    /** The entries (the views of a screen's items). */
    public PoolWrapper pool;

    /** Told of every change of the entries when it is a ModelListener. */
    public AppListener listener;


    public ModelComponent(String text, boolean enabled, int state, Object data)
    {
        super(text, enabled, state, data);
        
        // Each instance gets its own pool, created after the superclass constructor has run.
        pool = new PoolWrapper();
    }

    public void addEntry(Object item)
    {
       pool.release(item);
       
       if (listener instanceof ModelListener)
           ((ModelListener) listener).onAdd(item);
    }

    public void removeEntry(Object item)
    {
       pool.retain(item);
       
       if (listener instanceof ModelListener)
           ((ModelListener) listener).onRemove(item);
    }

    public void clearEntries()
    {
        pool.getSource().clear();
        pool.markChanged();
        
        if (listener instanceof ModelListener)
            ((ModelListener) listener).onClear();
    }

    public void insertEntry(int index, Object item)
    {
        pool.getSource().insert(index, item);
        pool.markChanged();
        
        if (listener instanceof ModelListener)
            ((ModelListener) listener).onInsert(index, item);
    }

    public void setEntry(int index, Object item)
    {
        pool.getSource().set(index, item);
        pool.markChanged();
        
        if (listener instanceof ModelListener)
            ((ModelListener) listener).onSet(index, item);
    }
}
