/*
 * Public record store API that forwards every instance operation to a RecordStoreImpl. Each open
 * method goes through getRecordStoreForImpl, which either reuses the RecordStore already linked to
 * the returned impl or creates one and links the two in both directions, so repeated opens that
 * yield the same impl return the same object. Deleting and listing stores are static and need no
 * instance.
 */
package javax.microedition.rms;

import cip.midp.rms.RecordStoreImpl;

public class RecordStore {


   /**
    * Set once by getRecordStoreForImpl right after construction, and every instance method
    * delegates to it.
    */
   private RecordStoreImpl theImpl;

   /**
    * Authorization modes are passed to the impl unchanged by openRecordStore and setMode.
    */
   public static final int AUTHMODE_PRIVATE = 0;
   public static final int AUTHMODE_ANY     = 1;

   /**
    * Private, so instances come only from the openRecordStore methods.
    */
   private RecordStore() {
      ;
   }

   public static void deleteRecordStore (String recordStoreName)
               throws RecordStoreException {
      RecordStoreImpl.deleteStore(recordStoreName);
   }


   public static RecordStore openRecordStore (
           String recordStoreName, boolean createIfNecessary
           ) throws RecordStoreException {
      RecordStoreImpl impl = RecordStoreImpl.open(recordStoreName, createIfNecessary);
      return getRecordStoreForImpl(impl);
   }

   private static RecordStore getRecordStoreForImpl(RecordStoreImpl impl) {
      // The impl keeps a back-reference to its RecordStore; null means none has been created yet.
      RecordStore store = impl.getRecordStore();
      if (store == null) {
        store = new RecordStore();
	    // Both links are set before returning, so the next open of this impl finds this instance.
	    impl.setRecordStore(store);
        store.setRecordStoreImpl(impl);
	  }
	  return store;
   }

   public static RecordStore openRecordStore(
           String recordStoreName, boolean createIfNecessary,
           int authmode, boolean writable
           ) throws RecordStoreException {
      RecordStoreImpl impl = RecordStoreImpl.open(
            recordStoreName, createIfNecessary, authmode, writable);
      return getRecordStoreForImpl(impl);
   }

   /**
    * Opens a store by the vendor and suite names given rather than by the calling suite.
    */
   public static RecordStore openRecordStore(
           String recordStoreName, String vendorName, String suiteName
           ) throws RecordStoreException {
      RecordStoreImpl impl =
            RecordStoreImpl.open(recordStoreName, vendorName, suiteName);
      return getRecordStoreForImpl(impl);
   }

   private void setRecordStoreImpl(RecordStoreImpl impl){
      theImpl = impl;
   }

   public void setMode(int authmode, boolean writable)
                throws RecordStoreException {
      theImpl.setMode(authmode, writable);
   }

   public void closeRecordStore() throws RecordStoreException {
      // The close goes to the shared impl, which affects every holder of this same instance.
      theImpl.close();
   }

   public static String[] listRecordStores() {
      return RecordStoreImpl.listStores();
   }

   public String getName() throws RecordStoreNotOpenException {
      return theImpl.getName();
   }

   public int getVersion() throws RecordStoreNotOpenException {
      return theImpl.getVersion();
   }

   public int getNumRecords() throws RecordStoreNotOpenException {
      return theImpl.getNumRecords();
   }

   public int getSize() throws RecordStoreNotOpenException {
      return theImpl.getSize();
   }

   public int getSizeAvailable() throws RecordStoreNotOpenException {
      return theImpl.getSizeAvailable();
   }

   public long getLastModified() throws RecordStoreNotOpenException {
      return theImpl.getLastModified();
   }

   public void addRecordListener(RecordListener listener) {
      // Listener bookkeeping lives in the impl, so it is shared across all opens that return this
      // instance.
      theImpl.addListener(listener);
   }

   public void removeRecordListener(RecordListener listener) {
      theImpl.removeListener(listener);
  }

   public int getNextRecordID() throws RecordStoreNotOpenException {
      return theImpl.getNextRecordId();
   }

   public int addRecord(byte[] data, int offset, int numBytes)
                throws RecordStoreException {
      return theImpl.addRecord(data, offset, numBytes);
   }

   public void deleteRecord(int recordID) throws RecordStoreException {
      theImpl.deleteRecord(recordID);
   }

   public int getRecordSize(int recordID) throws RecordStoreException {
      return theImpl.getRecordSize(recordID);
   }

   public int getRecord(int recordID, byte[] b, int offset)
                throws RecordStoreException {
      // Fills b from offset onward and returns whatever the impl reports.
      return theImpl.getRecord(recordID, b, offset);
   }

   public byte[] getRecord(int recordID) throws RecordStoreException {
      // This array-returning form uses the impl's getRecordBytes instead of the buffer form.
      return theImpl.getRecordBytes(recordID);
   }

   public void setRecord(int recordID, byte[] newData, int offset, int numBytes)
                throws RecordStoreException {
      theImpl.setRecord(recordID, newData, offset, numBytes);
   }

   public RecordEnumeration enumerateRecords(
           RecordFilter filter, RecordComparator comparator, boolean keepUpdated
           ) throws RecordStoreNotOpenException {
      // The filter, the comparator and the keepUpdated choice are all handled by the impl's
      // enumeration.
      return theImpl.enumerateRecords(filter, comparator, keepUpdated);
   }
}
