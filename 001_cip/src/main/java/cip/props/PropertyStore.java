package cip.props;

import javax.microedition.rms.RecordStoreException;

/**
 * This is the abstract class for the
 * <code>PropertyStore</code> abastraction.
 * 
 */
abstract class PropertyStore {
    /**
     * Has any action been performed on this store that has not been flushed.
     * <code>true</code> if a flush needs to be performed.
     */
    protected boolean dirty;

    /**
     * Is the store dirty.
     */
    final boolean isDirty() {
        // Read without a lock here; PropertyManager reads it under the store's monitor.
        // RmsPropertyStore sets it in every save, update and removal, and clears it only in flush
        // after sync and in rebuild. Callers rely on these conventions: a null id from
        // saveProperty makes PropertyManager retry once, a null from readProperty makes
        // loadProperties delete the record, and false from open leads to one retry before preload
        // fails.
        return dirty;
    }
    
    /***************************************************************************
     * Sets the backup mode of the store.
     * 
     * @param backup
     *            the backup mode to use.
     */
    abstract protected void setBackupMode(boolean backup);

    /***************************************************************************
     * Flushes any cached information to the underling store.
     * 
     * @throws RecordStoreException
     *             if there is a problem storing the file.
     */
    abstract protected void flush() throws RecordStoreException;

    /***************************************************************************
     * Removes the record defined by the key.
     * 
     * @param key -
     *            id associated with record to be remove
     */
    abstract protected void removeById(Object key);

    /***************************************************************************
     * Adds a property to be persisted.  
     * 
     * @param prop
     *            A property to persist
     * @return offset id of persisted record.
     */
    abstract protected Object saveProperty(Property prop);

    /***************************************************************************
     * Updates the defined property.
     * 
     * @param key
     *            id associated with record to be updated
     * @param prop
     *            property to persist
     * 
     */
    abstract protected void updateProperty(Object key, Property prop);

    /***************************************************************************
     * Reads the property stored under the key.
     * 
     * @param key -
     *            id associated with record to be read
     * @param prop
     *            property to read into, or <code>null</code> to create one
     * @return the property read, or <code>null</code> if it could not be read.
     */
    abstract protected Property readProperty(Object key, Property prop);

    /***************************************************************************
     * Rebuild the stored structured from scratch. Calling this will delete all
     * entries in this store.
     * <p>
     * @return boolean - <code>true</code> if the rebuild succeeded
     *                   and <code>false</code> otherwise.
     */
    abstract protected boolean rebuild();

    /***************************************************************************
     * Opens the store.
     * 
     * @return boolean - <code>true</code> if the store was opened
     *         and <code>false</code> otherwise.
     */
    abstract protected boolean open();

}
