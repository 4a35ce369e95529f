package cip.props;

import cip.logger.LogLevel;
import cip.midp.rms.RecordStoreImpl;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Holds RMS record store operations as static methods.
 */

final class RmsStoreOperations
{
  
  /**
   * Opens the record store.
   */
  protected static void open()
  {
    try
    {
      // On failure the exception is logged and recordStore keeps its previous value, which is null
      // at first; the other operations then do nothing.
      recordStore = RecordStoreImpl.open("properties", true);
    }
    
    catch (RecordStoreException e)
    {
      if (TraceDefaults.isEnabled(LogLevel.DEBUG))
      {
        TraceDefaults.auxService.debug("RmsPropertyStore", "?", e.toString());
      }
      RmsPropertyStore.logException(e);
    }
  }
  
  /**
   * Deletes the record with the specified recordId from the recordstore.
   */
  protected static void deleteRecord(int recordId)
  {
    if (recordStore == null) return;
    try
    {
      recordStore.deleteRecord(recordId);
    }
    
    catch (RecordStoreException e)
    {
      if (TraceDefaults.isEnabled(LogLevel.DEBUG))
      {
        TraceDefaults.auxService.debug("RmsPropertyStore", "?", e.toString());
      }
    }
  }
  
  /**
   * Closes the record store and deletes it.
   */
  protected static void deleteStore(boolean hard)
  {
    if (recordStore == null) return;
    try
    {
      // A close failure is only logged, and deletion is still attempted.
      recordStore.close(true);
    }
    
    catch (RecordStoreNotOpenException ex)
    {
      TraceDefaults.auxService.info("RmsPropertyStore", "?", "Tried closing a PropertyStore that isn\'t open.");
    }
    
    catch (RecordStoreException ex)
    {
      TraceDefaults.auxService.info("RmsPropertyStore", "?", "Exception closing PropertyStore before a deletion:" + ex.getMessage());
    }
    
    try
    {
      // Passes the hard flag through unchanged. Failures are logged as warnings and not rethrown.
      recordStore.deleteRecordStore(hard);
    }
    
    catch (RecordStoreNotOpenException ex)
    {
      TraceDefaults.auxService.warn("RmsPropertyStore", "?", ex.toString());
    }
    
    catch (RecordStoreException ex)
    {
      TraceDefaults.auxService.warn("RmsPropertyStore", "?", ex.toString());
    }
  }
  
  /**
   * Adds a record to the recordstore.
   * @return	the recordId of the new record
   */
  protected static Object addRecord(Property property)
  {
    if (recordStore == null) return new Integer(-1);
    // Serialized before the store is touched, so a serializer exception leaves the store
    // unchanged.
    byte[] bytes = RmsPropertyStore.serializeProperty(property);
    try
    {
      return new Integer(recordStore.addRecord(bytes, 0, bytes.length));
    }
    
    catch (RecordStoreException e)
    {
      if (TraceDefaults.isEnabled(LogLevel.DEBUG))
      {
        TraceDefaults.auxService.debug("RmsPropertyStore", "?", e.toString());
      }
    }
    
    // Returns -1 as the id when adding fails, so callers must check for it.
    return new Integer(-1);
  }
  
  /**
   * Updates a record in the RecordStore file.
   * @param record	identifies the record
   */
  protected static void updateRecord(final int record, Property property)
  {
    if (recordStore == null) return;
    // The whole record is replaced with freshly serialized bytes.
    byte[] bytes = RmsPropertyStore.serializeProperty(property);
    try
    {
      recordStore.setRecord(record, bytes, 0, bytes.length);
    }
    
    catch (RecordStoreException e)
    {
      if (TraceDefaults.isEnabled(LogLevel.WARN))
      {
        // Null-safe, so a failed update of a null property can still be reported.
        TraceDefaults.auxService.warn("RmsPropertyStore", "updateProperty",
                "name=" + (property == null ? "null" : property.getName()) + ", recordId=" + record + ", value=" + (property == null ? "null" : property.toString()));
      }
      RmsPropertyStore.logException(e);
    }
  }
  
  /**
   * Picks out a record from the recordstore.
   * @return	DataInput for reading the contents of the record
   */
  protected static DataInput readRecord(int recordId)
  {
    if (recordStore == null) return null;
    {
      // Returns null when the record cannot be read.
      try
      {
        byte[] bytes = recordStore.getRecordBytes(recordId);
        
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        return new DataInputStream(bais);
      }
      
      catch (RecordStoreException e)
      {
        if (TraceDefaults.isEnabled(LogLevel.DEBUG))
        {
          TraceDefaults.auxService.debug("RmsPropertyStore", "?", e.toString());
        }
        
        RmsPropertyStore.logException(e);
      }
      
    }
    
    return null;
  }
  
  /**
   * Deletes all records in the recordstore.
   */
  protected static void clearRecords()
  {
    if (recordStore == null) return;
    try
    {
      // Removes every record while the store itself stays open.
      recordStore.deleteAllRecords();
    }
    
    catch (RecordStoreException e)
    {
      if (TraceDefaults.isEnabled(LogLevel.DEBUG))
      {
        TraceDefaults.auxService.debug("RmsPropertyStore", "?", e.toString());
      }
      
      RmsPropertyStore.logException(e);
    }
  }
  
  /**
   * The only operation that passes RecordStoreException to the caller. All operations share the
   * static recordStore.
   */
  protected static void sync() throws RecordStoreException
  {
    if (recordStore == null) return;
    recordStore.flush();
  }
  
  /** Holds the recordstore. */
  static RecordStoreImpl recordStore = null;
  
}
