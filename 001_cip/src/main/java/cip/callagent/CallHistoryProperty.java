/*
 * Holds one call history list for one of four property names, with the newest entry at the end,
 * and keeps it in step with a HistoryStore shared by all instances. lookup fetches the property by
 * name, or creates and registers it, and toPropertyName maps store path prefixes to those names.
 * addEntry appends an entry and, once the limit set by updateLimit is reached, first evicts the
 * oldest entry from both the list and the store. deleteEntry and clearAll also change the store,
 * while removeFromList changes only the list. The read methods present entries newest first.
 */
package cip.callagent;

import cip.props.BooleanProperty;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.pool.ObjectCollection;
import cip.pool.PropertyList;
import cip.system.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The class identifies the different call history type
 * objects.
 * 
 * There are four types of call history
 *    Placed Calls
 *    Missed Calls
 *    Received Calls
 *    Intercom Calls
 * 
 * The properties hold the call history entries and
 * remove them from the history store when they are dropped.
 * @see HistoryStore
 */
public final class CallHistoryProperty extends Property {

   // ----------------------------------------------------------------------------
   // members
   private int maxEntries;
   /**
    * Oldest entry at index 0, newest at the end; the initial capacity of 100 matches the largest
    * limit.
    */
   private Vector entries = new Vector(100);
   /**
    * Static, so every call history property uses the one store created by HistoryStoreFactory when
    * the class is initialized.
    */
   private static CallHistoryHandler historyStore = CallHistoryLogger.getInstance();

   // ----------------------------------------------------------------------------
   // methods

    @Override
    public void updateLimit()
    {
        super.updateLimit();

        // The intercom list is limited to 25 entries and every other name to 100. maxEntries stays
        // 0 until this method runs, so the limit only holds after updateLimit has been called.
        if (getName().equals("device.calls.intercom"))
        {
            maxEntries = 25;
        }
        else
        {
            maxEntries = 100;
        }
        
        commit(300000L);
    }


   /**
    * Translates the path of a property to a call history item.
    * 
    * 
    * @param key       The path of the property.
    * 
    * @return Returns the PropertyManager name of the call history property or null if <key> is unknown.
    */
   public static String toPropertyName(String key) {
      // Matching is by prefix, so any path under one of the four roots maps to that root's name;
      // the first matching prefix wins and an unknown path returns null.
      if (key.startsWith("Application:Cisco/MissedCalls")) {
         return "device.calls.missed";
      }
      if (key.startsWith("Application:Cisco/PlacedCalls")) {
         return "device.calls.placed";
      }
      if (key.startsWith("Application:Cisco/ReceivedCalls")) {
         return "device.calls.received";
      }
      if (key.startsWith("Application:Cisco/IntercomCalls")) {
         return "device.calls.intercom";
      }
      return null;
   }

   
   /**
    * Accesses and returns the call history property in the system property manager,
    * creating it if it does not exist yet.
    * 
    * @param key           The PropertyManager name of the call history property. 
    *                      Valid keys are device.calls.missed, device.calls.placed, 
    *                      device.calls.received, or device.calls.intercom.
    * @return              The call history property and null if an invalid key was provided.

    */
   static CallHistoryProperty lookup(String key) {

      CallHistoryProperty ret = null;

      // A missing property is created, registered under the key and committed at once. An
      // InvalidPropertyNameException leaves ret null, so the caller gets null.
      try {
         ret = (CallHistoryProperty) SystemManager.getPropertyManager().getProperty(key);
      }
      catch (NoSuchPropertyException e) {
         ret = new CallHistoryProperty();
         try {
            SystemManager.getPropertyManager().addProperty(ret, key, true);
            ret.commit();
         }
         catch (PropertyException PEx) {}
      }
      catch (InvalidPropertyNameException e) {}

      return ret;
   }

   
   /**
    * Adds a new call history entry to the property.
    * The history entry could be received, missed placed,
    * etc...
    * @param entry    The new call history entry to be
    *                 added to the log.
    * @see CallHistoryEntry
    */
   void addEntry(CallHistoryEntry entry) {
      PropertyManagerServices propertyManager =SystemManager.getPropertyManager();
      // The caller-ID suppression setting is read on every add; while it is true the entry is
      // dropped without touching either the list or the store.
      BooleanProperty bsupp = (BooleanProperty) propertyManager.getProperty("device.settings.config.vendorconfig.suppresscallerid");

      if (bsupp.getValue()) {
         return;
         }
                  
      // Eviction keeps the size at the limit: with the intercom limit of 25 and 25 entries held,
      // adding one deletes entry 0 from the store and the list, then appends, leaving 25.
      if (entries.size() >= maxEntries) {
         //remove the oldest Entry
         CallHistoryEntry oldEntry = (CallHistoryEntry) entries.elementAt(0);
         historyStore.removeCall(oldEntry.callId);
         entries.removeElementAt(0);
      }

      entries.addElement(entry);
      setPropertyChanged();
   }

   
   /**
    * Deletes a call history item from the caller history
    * file store using its identifier.  It then removes
    * the item from the event log.
    * 
    * @param entry The deleteEntry function removes the
    *              entry with the specified id.
    * @see CallHistoryEntry
    * @see HistoryStore
    */
   public void deleteEntry(CallHistoryEntry entry) {
      // The entry is removed from the store by its id first, then from the in-memory list.
      historyStore.removeCall(entry.callId);
      removeFromList(entry);
   }

   
   /**
    * Removes the specified callhistory entry from the property.
    * <p>
    * This function does not effect the file store.
    * @param entry     The entry to be removed from the log.
    * @see CallHistoryEntry
    */
   public void removeFromList(CallHistoryEntry entry) {
      // removeElement removes the first element equal to entry; if entry is absent the list is
      // unchanged but the property is still marked changed.
      entries.removeElement(entry);
      setPropertyChanged();
   }

   
   /**
    * Returns the call log entry at the specified index
    * The index starting with the latest entry, the zeroth
    * being the leatest added.
    * 
    * @param index         The index of the call log entry you
    *                      wish to aquire.
    * @return              The requested CallHistoryEntry object.
    * @see CallHistoryEntry
    */
   public CallHistoryEntry getEntry(int index) {
      // The index counts back from the newest: with 5 entries, index 0 reads element 4 and index 4
      // reads element 0; an index of size or more gives a negative position and throws.
      return (CallHistoryEntry) entries.get(entries.size() - (index + 1));
   }

   
   /**
    * Returns the latest call history entry.
    * 
    * @return              The latest CallHistoryEntry.
    * @see CallHistoryEntry
    */
   public CallHistoryEntry getLatest() {
      // Throws NoSuchElementException when the list is empty.
      return (CallHistoryEntry) entries.lastElement();
   }

   
   /**
    * Returns the entire list of call history entries as
    * a CallHistoryEntry array.
    * 
    * return The array of call history entries.
    */
   public final CallHistoryEntry[] getEntries()
   {
      CallHistoryEntry[] ret = new CallHistoryEntry[entries.size()];
      
      int i = 0;
      // Walks from the last element down, so ret[0] is the newest entry and ret[size - 1] the
      // oldest.
      for(int size = entries.size(); size > 0; size --)
      {
         ret[i++] = (CallHistoryEntry) entries.elementAt(size - 1);
      }
            
      return ret;
   }
   
   /**
    * Returns the entire list of call history entries as
    * a PropertyList collection of unique call history entries.
    * 
    * @return The collection of the unique call history entries.
    */
   public final ObjectCollection getUniqueEntries()
   {
      // The Hashtable records addresses already taken. Walking newest first keeps the newest entry
      // for each address and skips entries with an empty address: A (addr 1), B (addr 2), C (addr
      // 1), from oldest to newest, give C then B.
      Hashtable iss = new Hashtable(maxEntries);
      ObjectCollection ret = new PropertyList();
   
      int i = 0;
      for(int size = entries.size(); size > 0; size --, i ++)
      {
         CallHistoryEntry entry = (CallHistoryEntry) entries.elementAt(size - 1);
         String addr = entry.getAddress();
         if (!iss.containsKey(addr) && !addr.equals(""))
         {
            iss.put(addr, addr);
            ret.add(entry);
         }
      }
   
      return ret;
   }
   
   
   
   /**
    * Cleans up the property and the history file store.
    * <p>
    * All items are removed from the property and from the history store.
    * 
    * @see HistoryStore
    *
    */
   /**
    * Tells the listeners again that the history changed, so they read its count and entries anew.
    */
   public final void refresh()
   {
      setPropertyChanged();
   }

   public final void clearAll()
   {
      // The store is cleared before the list; the property is then marked changed and committed
      // right away.
      historyStore.clearCalls();
      
      entries.removeAllElements();
      
      setPropertyChanged();
      commit();
   }

   
   /**
    * Returns the count or size of the property.
    */
   public final int size()
   {
      return entries.size();
   }

   /**
   * Defines the class version for persistence.
   *
   * @return  - the version of this class.
   */
	@Override
	public int getClassVersion() { return 11; }

	/**
	 * Every name, intercom included, gets 100 here; the intercom limit of 25 is applied only by
	 * updateLimit.
	 */
	public int getDefaultLimit()
    {
        String key = getName();
        int defaultLimit = 100;
        
        if (key.equals("device.calls.missed") || 
            key.equals("device.calls.received") ||
            key.equals("device.calls.placed"))
        {
            defaultLimit = 100;
        }

        return defaultLimit;
	}

	/**
	 *  Reads the properties attributes from the specified data input stream.
	 *
	 * @param s data input stream.
	 * @exception java.io.IOException general I/O toException
	 */
	@Override
	public void readAttributes(DataInput s) throws IOException 
   {
      // The layout is an entry count, a rotation count, then the entries. After loading, the first
      // tmpi entries are moved one at a time to the end: A, B, C with tmpi 1 become B, C, A.
      // writeAttributes always writes 0 there, so data it wrote loads back in the same order.
      int size = s.readInt();
      int tmpi = s.readInt();
      
      entries.removeAllElements();
      for(int i = 0; i < size; i ++)
      {
         CallHistoryEntry entry = new CallHistoryEntry();
         entry.read(s, getVersion());
         entries.addElement(entry);
      }

      
      for (int i = 0; i < tmpi; i++)
      {
         CallHistoryEntry entry = (CallHistoryEntry) entries.remove(0);
         entries.add(entry);
      }
   }
	
	
	/**
    * Writes the properties attributes to the specified data output stream.
    * Overrides base function.
    * 
    * @param s                  Data output stream.
    * @exception java.io.IOException   For general I/O exceptions.
    */
	@Override
	public void writeAttributes(DataOutput s) throws IOException 
   {
      // Entries are written oldest first. A 50 ms pause follows each one, so a full list of 100
      // takes at least five seconds to write. An interrupt during a pause is ignored and writing
      // continues.
      s.writeInt(entries.size());
      s.writeInt(0);
      for (int i = 0; i < entries.size(); i++)
      {
         ((CallHistoryEntry) entries.elementAt(i)).write(s);
         try
         {
            Thread.sleep(50);
         }
         catch(InterruptedException ez){}
      }
   }
   
   /**
    * Determines if property should be removed if version mismatches current.
    * Versions 6 to 11 are kept.
    * 
    * @return value of removeOnVersionMismatch 
    */
   @Override
   public boolean removeOnVersionMismatch()
   {
      boolean removeOnMismatch = true;
      if (getVersion() < 6 || getVersion() > 11)
      {
          removeOnMismatch = true;
      }
      else
      {
          removeOnMismatch = false;
      }

      return removeOnMismatch;
   }
}
