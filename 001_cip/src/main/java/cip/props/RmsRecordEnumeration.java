/*
 * Enumerates the record ids of the shared RMS property record store as Integer objects, opening
 * the store first if none is held. If the store cannot be opened, records stays null and
 * hasMoreElements reports false, so the enumeration is empty.
 */
package cip.props;

import cip.logger.LogLevel;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

class RmsRecordEnumeration extends PropertyStore$myEnumeration
{
  
  protected RmsRecordEnumeration()
  {
    
    try
    {
      if (RmsStoreOperations.recordStore == null)
        RmsStoreOperations.open();
      
      // No filter or comparator is used, and keepUpdated is false, so records added or deleted
      // later are not reflected.
      if (RmsStoreOperations.recordStore != null)
        records = RmsStoreOperations.recordStore.enumerateRecords(null, null, false);
    }
    
    catch (RecordStoreNotOpenException e)
    {
      if (TraceDefaults.isEnabled(LogLevel.DEBUG))
      {
        TraceDefaults.auxService.debug("RmsPropertyStore", "?", e.toString());
      }
    }
  }
  
  public boolean hasMoreElements()
  {
    return records != null && records.hasNextElement();
  }
  
  public Object nextElement()
  {
    try
    {
      // A RecordStoreException is logged at debug level and null is returned as the element.
      return new Integer(records.nextRecordId());
    }
    
    catch (RecordStoreException e)
    {
      if (TraceDefaults.isEnabled(LogLevel.DEBUG))
      {
        TraceDefaults.auxService.debug("RmsPropertyStore", "?", e.toString());
      }
    }
    
    return null;
  }
  
  RecordEnumeration records;
  
}
