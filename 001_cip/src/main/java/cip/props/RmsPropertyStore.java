/*
 * Persists properties as RMS records through the static RmsStoreOperations helpers. Every record
 * change sets dirty, and flush syncs and then clears it, so a caller polling isDirty, such as the
 * manager's flush timer, writes only after changes. serializeProperty writes class data and then
 * fields, and readProperty reads a UTF class name and then lets the property read the rest.
 */
package cip.props;

import cip.logger.LogLevel;
import cip.pool.ObjectFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

/**
 * Property store backed by the RMS.
 */
final class RmsPropertyStore extends PropertyStore {

    /***************************************************************************
     * Logs an exception.
     */
    protected static void logException(Exception e) {
        if(TraceDefaults.isEnabled(LogLevel.ERROR)) {
            TraceDefaults.auxService.
                error("RmsPropertyStore",
                        "?",
                        e.toString());
            TraceDefaults.auxService.logException(e);
        }
    }

    @Override
    protected void flush() throws RecordStoreException {
        // Takes the same monitor as the synchronized methods, so no record change can land between
        // the sync and clearing dirty.
        synchronized(this) {
            if(TraceDefaults.isEnabled(LogLevel.DEBUG)) {
                TraceDefaults.auxService.
                    debug("RmsPropertyStore",
                        "?",       
                        "Flushed: "+RmsStoreOperations.recordStore);
            }
            RmsStoreOperations.sync();
            dirty = false;
        }
    }

    @Override
    protected void setBackupMode(boolean backup) {
        // Only forwards the flag to RmsStoreOperations.deleteStore; the manager calls it with
        // false when a flush fails, just before requesting a hard reset.
        RmsStoreOperations.deleteStore(backup); 
    }

    @Override
    protected synchronized void removeById(Object key) {
        dirty = true;
        // The key must be an Integer, as the cast requires; any other type throws
        // ClassCastException.
        RmsStoreOperations.deleteRecord(((Integer) key).intValue());
    }

    @Override
    protected synchronized Object saveProperty(Property prop) {
        dirty = true;
        return RmsStoreOperations.addRecord(prop);
    }

    @Override
    protected synchronized void updateProperty(Object key, Property prop) {
        dirty = true;
        RmsStoreOperations.updateRecord(((Integer) key).intValue(), prop);
    }

    @Override
    protected synchronized Property readProperty(Object key, Property livePr) {

        DataInput in = RmsStoreOperations.readRecord((Integer) key);
        try {
            String prClassName = in.readUTF();
            // With no live property passed, the stored class name picks the class to create; a
            // null from the factory is returned as is.
            Property dstPr = livePr;
            if (dstPr == null) {
                dstPr = (Property) ObjectFactory.createByName(prClassName, Property.class);
            }
            if (dstPr != null) {
                dstPr.readProperty(in);
            }
            return dstPr;

        }
        catch (EOFException eofe) {
            if(TraceDefaults.isEnabled(LogLevel.INFO)) {
                TraceDefaults.auxService.
                	info("RmsPropertyStore",
               "?",eofe.toString());
            }
        }
        catch (IOException ioe) {
            if(TraceDefaults.isEnabled(LogLevel.INFO)) {
                TraceDefaults.auxService.
					info("RmsPropertyStore",
						 "?",ioe.toString());
            }
        }
        catch (PropertyVersionException e) {
            if(TraceDefaults.isEnabled(LogLevel.INFO)) {
                TraceDefaults.auxService.
					info("RmsPropertyStore",
						 "?",e.toString());
            }
        }
        // Reached after an EOF, I/O or version error; the manager's loader treats null as a bad
        // record and deletes it.
        return null;
        
    }

    @Override
    protected synchronized boolean open() {
        RmsStoreOperations.open(); 
        // Always reports success, so a caller's failed-open branch never runs for this store.
        return true;
    }

    @Override
    protected synchronized boolean rebuild() {
        // Clears dirty along with all records, so a later flush check skips the store until the
        // next change.
        dirty = false;
        RmsStoreOperations.clearRecords();
        return true;
    }

    /**
     * Serializes a property for persistence.
     * 
     * @return serialized property to persist, or <code>null</code> on error
     */
    static byte[] serializeProperty(Property mfAttr) {
        byte buff[];
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream outb = new DataOutputStream(bos);
            mfAttr.writeClass(outb);
            mfAttr.writeProperty(outb);
            buff = bos.toByteArray();
            return buff;
        }
        catch (IOException ie) {
            if(TraceDefaults.isEnabled(LogLevel.INFO)) {
                TraceDefaults.auxService.
					info("RmsPropertyStore",
						 "?",ie.toString());
            }
        } 
        return null;   
    }

}
