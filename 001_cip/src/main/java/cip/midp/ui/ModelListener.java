package cip.midp.ui;

import cip.app.AppListener;

/**
 * A ModelListener interface is used to monitor changes
 * made to the entries of a ModelComponent.
 *
 */
public interface ModelListener extends AppListener 
{
    /**
     * Called whenever an item is added;
     */
    public void onAdd(Object item);

    /**
     * Called whenever an item is removed
     */
    public void onRemove(Object item);

    /**
     * Called whenever the contents of a list is removed
     */
    public void onClear();

    /**
     * Called whenever an item is inserted
     */
    public void onInsert(int index, Object item);

    /**
     * Called whenever an item is replaced
     */
    public void onSet(int index, Object item);
}
