/*
 * Keeps each record store fully in memory as a TreeMap from id to bytes and writes the whole store
 * to one file after every change, through a temporary file that then replaces it. The static open
 * methods map a name to a file path and share one instance per path through the openStores table
 * with an open count. They also register the instance with the calling MIDlet's context. Writing
 * methods check the open state and the writer's suite, update the map, bump version and time
 * through changed, and notify listeners after leaving the object's lock.
 */
package cip.midp.rms;

import cip.io.FlashPaths;
import cip.midp.midlet.MIDletContext;
import cip.midp.midletsuite.SuiteId;
import cip.midp.midletsuite.SuiteManager;
import cip.midp.storage.PathResolver;
import cip.midp.storage.SuiteDescriptor;
import cip.system.SystemThreadGroup;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordListener;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * A record store kept in one file. A MIDlet's stores lie in the "rms" folder of its suite;
 * stores opened outside a MIDlet (for example the "properties" store) lie in /flash/rms/. The
 * whole store is held in memory and the file is rewritten after every change. A store opened
 * several times is one object with an open count.
 */
public final class RecordStoreImpl
{
	/** The open stores by file path. */
	private static final Hashtable openStores = new Hashtable();

	/**
	 * First int of every store file; load rejects a file that does not start with it.
	 */
	private static final int MAGIC = 0x524d5331; // "RMS1"

	/**
	 * Longest allowed name in characters; storeFile rejects longer or empty names.
	 */
	private static final int MAX_NAME = 32;

	private final String name;
	private final File file;
	private final SuiteDescriptor owner;
	/**
	 * Record data by Integer id; the TreeMap keeps ids ascending, which is the order of
	 * getRecordIds and of the file.
	 */
	private final TreeMap records = new TreeMap();
	private final Vector listeners = new Vector();
	/**
	 * Passed to listeners as the source store; null until setRecordStore is called.
	 */
	private RecordStore recordStore;
	/**
	 * Opens not yet matched by a close; at zero checkOpen refuses reads and writes.
	 */
	private int openCount;
	/**
	 * Only grows and is saved in the file, so an id is never handed out twice: with ids 1 and 2
	 * used and 2 deleted, the next add gets 3.
	 */
	private int nextId = 1;
	private int version;
	private long lastModified;
	private int authmode;
	private boolean writable;
	/**
	 * True while memory differs from the file; flush writes only then and clears it on success.
	 */
	private boolean dirty;

	private RecordStoreImpl(String name, File file, SuiteDescriptor owner)
	{
		this.name = name;
		this.file = file;
		this.owner = owner;
	}

	// ---------------------------------------------------------------- opening and naming

	/** @return the MIDlet context of the calling thread, or null outside a MIDlet */
	private static MIDletContext currentMidlet()
	{
		ThreadGroup g = Thread.currentThread().getThreadGroup();
		// A thread counts as inside a MIDlet only if its group is a SystemThreadGroup whose
		// attachment is a MIDletContext.
		Object o = g instanceof SystemThreadGroup ? ((SystemThreadGroup) g).getAttachment() : null;
		return o instanceof MIDletContext ? (MIDletContext) o : null;
	}

	/** @return the suite of the calling MIDlet, or null outside a MIDlet */
	private static SuiteDescriptor currentSuite()
	{
		MIDletContext mc = currentMidlet();
		SuiteId id = mc != null ? mc.getSuite() : null;
		return id != null ? id.getDescriptor() : null;
	}

	/** @return the host folder of the stores of a suite (null suite: the system stores) */
	private static File folder(SuiteDescriptor suite)
	{
		if(suite == null)
			return new File(FlashPaths.resolve("/flash/rms/x")).getParentFile();
		return new File(PathResolver.getFolder(suite), "rms");
	}

	private static File storeFile(SuiteDescriptor suite, String name) throws RecordStoreException
	{
		if(name == null || name.length() == 0 || name.length() > MAX_NAME)
			throw new IllegalArgumentException("Invalid record store name: " + name);
		try
		{
			// URL-encoding turns any name into a file name, e.g. "my store" becomes my+store.rms;
			// listStores decodes it back.
			return new File(folder(suite), URLEncoder.encode(name, "UTF-8") + ".rms");
		}
		catch(UnsupportedEncodingException e)
		{
			throw new RecordStoreException(e.toString());
		}
	}

	private static RecordStoreImpl open(SuiteDescriptor suite, String name, boolean create, int authmode, boolean writable, boolean setMode)
		throws RecordStoreException
	{
		File f = storeFile(suite, name);
		RecordStoreImpl impl;
		// Lookup, load or creation, and entry into the table happen under one lock, so two threads
		// opening the same name share one instance.
		synchronized(openStores)
		{
			impl = (RecordStoreImpl) openStores.get(f.getPath());
			if(impl == null)
			{
				impl = new RecordStoreImpl(name, f, suite);
				// An existing file brings its own mode through load; the authmode and writable
				// arguments apply only when the store is created.
				if(f.isFile())
					impl.load();
				else if(create)
				{
					impl.authmode = authmode;
					impl.writable = writable;
					impl.lastModified = System.currentTimeMillis();
					impl.dirty = true;
					// The new store is written at once so its file exists for listings and later
					// opens.
					impl.flush();
				}
				else
					throw new RecordStoreNotFoundException("Record store not found: " + name);
				openStores.put(f.getPath(), impl);
			}
			else if(setMode && impl.openCount == 0)
			{
				impl.authmode = authmode;
				impl.writable = writable;
			}
			impl.openCount++;
		}
		MIDletContext mc = currentMidlet();
		// The calling MIDlet's context records the store; close removes it again.
		if(mc != null)
			mc.addRecordStore(impl);
		return impl;
	}

	/** Opens (or creates) a store of the calling MIDlet's suite, or a system store outside a MIDlet. */
	public static RecordStoreImpl open(String name, boolean createIfNecessary) throws RecordStoreException
	{
		// A store created here is private and writable; an existing store keeps its saved mode.
		return open(currentSuite(), name, createIfNecessary, RecordStore.AUTHMODE_PRIVATE, true, false);
	}

	/** Opens (or creates with the given access mode) a store of the calling MIDlet's suite. */
	public static RecordStoreImpl open(String name, boolean createIfNecessary, int authmode, boolean writable)
		throws RecordStoreException
	{
		checkMode(authmode);
		return open(currentSuite(), name, createIfNecessary, authmode, writable, true);
	}

	/** Opens a store of another suite; that suite must have made it shareable (AUTHMODE_ANY). */
	public static RecordStoreImpl open(String name, String vendorName, String suiteName) throws RecordStoreException
	{
		if(vendorName == null || suiteName == null)
			throw new IllegalArgumentException("vendorName and suiteName must not be null");
		SuiteDescriptor suite = new SuiteDescriptor(vendorName, suiteName);
		SuiteDescriptor[] installed = SuiteManager.getInstance().getSuites();
		boolean found = false;
		for(int i = 0; i < installed.length && !found; i++)
			found = installed[i].equals(suite);
		if(!found)
			throw new RecordStoreNotFoundException("Suite not found: " + vendorName + "/" + suiteName);
		// Opened without create, so a missing store throws RecordStoreNotFoundException.
		RecordStoreImpl impl = open(suite, name, false, RecordStore.AUTHMODE_PRIVATE, true, false);
		// The owning suite may open its own store; any other caller needs AUTHMODE_ANY. The close
		// undoes the open count just taken.
		if(impl.authmode != RecordStore.AUTHMODE_ANY && !suite.equals(currentSuite()))
		{
			impl.close();
			throw new SecurityException("Record store " + name + " is not shared");
		}
		return impl;
	}

	private static void checkMode(int authmode)
	{
		if(authmode != RecordStore.AUTHMODE_PRIVATE && authmode != RecordStore.AUTHMODE_ANY)
			throw new IllegalArgumentException("Invalid authmode: " + authmode);
	}

	/** Deletes a store of the calling MIDlet's suite; the store must not be open. */
	public static void deleteStore(String name) throws RecordStoreException
	{
		File f = storeFile(currentSuite(), name);
		synchronized(openStores)
		{
			// A store still open in any MIDlet cannot be deleted.
			if(openStores.containsKey(f.getPath()))
				throw new RecordStoreException("Record store is open: " + name);
			if(!f.isFile())
				throw new RecordStoreNotFoundException("Record store not found: " + name);
			if(!f.delete())
				throw new RecordStoreException("Cannot delete record store " + name);
		}
	}

	/** @return the names of the calling MIDlet suite's stores, or null if it has none */
	public static String[] listStores()
	{
		String[] files = folder(currentSuite()).list();
		Vector names = new Vector();
		for(int i = 0; files != null && i < files.length; i++)
			if(files[i].endsWith(".rms"))
				try
				{
					// Strips the four-character ".rms" ending and reverses the URL encoding of
					// storeFile.
					names.addElement(URLDecoder.decode(files[i].substring(0, files[i].length() - 4), "UTF-8"));
				}
				catch(UnsupportedEncodingException e)
				{
				}
		// A missing folder, where list returns null, and a folder without .rms files both give
		// null.
		if(names.size() == 0)
			return null;
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}

	/** Removes every record store of a suite (all files of its "rms" folder). */
	public static void deleteSuiteStores(SuiteDescriptor suite)
	{
		File[] files = folder(suite).listFiles();
		for(int i = 0; files != null && i < files.length; i++)
			synchronized(openStores)
			{
				// Each check and delete runs under the table lock, so open cannot load a file
				// between them; stores in the table are skipped.
				if(!openStores.containsKey(files[i].getPath()))
					files[i].delete();
			}
	}

	// ---------------------------------------------------------------- file

	private void load() throws RecordStoreException
	{
		DataInputStream in = null;
		try
		{
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			// Fields are read in the order flush writes them: magic, authmode, writable, version,
			// lastModified, nextId, record count, then id, length and bytes per record.
			if(in.readInt() != MAGIC)
				throw new RecordStoreException("Not a record store: " + file);
			authmode = in.readInt();
			writable = in.readBoolean();
			version = in.readInt();
			lastModified = in.readLong();
			nextId = in.readInt();
			for(int n = in.readInt(); n > 0; n--)
			{
				int id = in.readInt();
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				records.put(new Integer(id), data);
			}
		}
		catch(IOException e)
		{
			throw new RecordStoreException("Cannot read record store " + name + ": " + e);
		}
		finally
		{
			try
			{
				if(in != null)
					in.close();
			}
			catch(IOException e)
			{
			}
		}
	}

	/** Writes the store to its file if it changed. */
	public synchronized void flush() throws RecordStoreException
	{
		if(!dirty)
			return;
		// Writing to a .tmp file first leaves the old file whole if writing fails partway.
		File tmp = new File(file.getPath() + ".tmp");
		DataOutputStream out = null;
		try
		{
			file.getParentFile().mkdirs();
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
			out.writeInt(MAGIC);
			out.writeInt(authmode);
			out.writeBoolean(writable);
			out.writeInt(version);
			out.writeLong(lastModified);
			out.writeInt(nextId);
			out.writeInt(records.size());
			for(java.util.Iterator it = records.keySet().iterator(); it.hasNext();)
			{
				Integer id = (Integer) it.next();
				byte[] data = (byte[]) records.get(id);
				out.writeInt(id.intValue());
				out.writeInt(data.length);
				out.write(data);
			}
			out.close();
			out = null;
			// The rename is tried only when no old file exists or it was deleted; either failure
			// ends in the catch below.
			if(file.exists() && !file.delete() || !tmp.renameTo(file))
				throw new IOException("cannot replace " + file);
			dirty = false;
		}
		catch(IOException e)
		{
			tmp.delete();
			// No usable space is reported as RecordStoreFullException, anything else as
			// RecordStoreException; dirty stays set, so a later flush writes again.
			if(file.getParentFile().getUsableSpace() == 0)
				throw new RecordStoreFullException(e.toString());
			throw new RecordStoreException("Cannot write record store " + name + ": " + e);
		}
		finally
		{
			try
			{
				if(out != null)
					out.close();
			}
			catch(IOException e)
			{
			}
		}
	}

	private void changed() throws RecordStoreException
	{
		// Each change bumps version and time and rewrites the whole file at once.
		version++;
		lastModified = System.currentTimeMillis();
		dirty = true;
		flush();
	}

	// ---------------------------------------------------------------- state

	private void checkOpen() throws RecordStoreNotOpenException
	{
		if(openCount <= 0)
			throw new RecordStoreNotOpenException("Record store is closed: " + name);
	}

	private void checkWrite() throws RecordStoreNotOpenException
	{
		checkOpen();
		// Read-only applies only to other suites; the owner, and stores without an owner suite,
		// may always write.
		if(!writable && owner != null && !owner.equals(currentSuite()))
			throw new SecurityException("Record store " + name + " is read-only");
	}

	public RecordStore getRecordStore()
	{
		return recordStore;
	}

	public void setRecordStore(RecordStore store)
	{
		recordStore = store;
	}

	/** Changes the access mode; only the owning suite may. */
	public synchronized void setMode(int authmode, boolean writable) throws RecordStoreException
	{
		checkOpen();
		checkMode(authmode);
		// A store without an owner may only be changed outside a MIDlet; a suite's store only by
		// that suite.
		if(owner == null ? currentSuite() != null : !owner.equals(currentSuite()))
			throw new SecurityException("Only the owner may change the mode of " + name);
		this.authmode = authmode;
		this.writable = writable;
		dirty = true;
		flush();
	}

	/** Closes the store once; it is really closed when it was closed as often as opened. */
	public void close() throws RecordStoreException
	{
		close(false);
	}

	/**
	 * @param all true closes the store however often it was opened (its MIDlet ended)
	 */
	public void close(boolean all) throws RecordStoreException
	{
		synchronized(openStores)
		{
			checkOpen();
			// close(true) drops the count to zero: opened three times, close() leaves 2 but
			// close(true) leaves 0.
			openCount = all ? 0 : openCount - 1;
			if(openCount > 0)
				return;
			// At zero the instance leaves the table, so the next open reads the file again; its
			// listeners are dropped.
			openStores.remove(file.getPath());
			listeners.removeAllElements();
		}
		// Outside the lock the current MIDlet's context forgets the store, then pending changes
		// are written.
		MIDletContext mc = currentMidlet();
		if(mc != null)
			mc.removeRecordStore(this);
		flush();
	}

	/**
	 * Deletes this store, which must be closed.
	 *
	 * @param hard true removes the file; false only removes all records
	 */
	public void deleteRecordStore(boolean hard) throws RecordStoreException
	{
		synchronized(openStores)
		{
			// Only an instance no longer in the table may be deleted; the soft case clears its
			// records and writes the empty store.
			if(openStores.containsKey(file.getPath()))
				throw new RecordStoreException("Record store is open: " + name);
			if(hard)
			{
				if(file.exists() && !file.delete())
					throw new RecordStoreException("Cannot delete record store " + name);
				return;
			}
		}
		records.clear();
		changed();
	}

	public String getName() throws RecordStoreNotOpenException
	{
		checkOpen();
		return name;
	}

	public int getVersion() throws RecordStoreNotOpenException
	{
		checkOpen();
		return version;
	}

	public synchronized int getNumRecords() throws RecordStoreNotOpenException
	{
		checkOpen();
		return records.size();
	}

	/** @return the size of the store's file in bytes */
	public synchronized int getSize() throws RecordStoreNotOpenException
	{
		checkOpen();
		// 32 plus the name length, then per record 8 bytes for its id and length ints plus its
		// data; name "abc" with records of 10 and 0 bytes gives 35 + 18 + 8 = 61.
		int size = 32 + name.length();
		for(java.util.Iterator it = records.values().iterator(); it.hasNext();)
			size += 8 + ((byte[]) it.next()).length;
		return size;
	}

	public int getSizeAvailable() throws RecordStoreNotOpenException
	{
		checkOpen();
		// Free space of the store's folder, capped at Integer.MAX_VALUE to fit an int.
		return (int) Math.min(Integer.MAX_VALUE, file.getParentFile().getUsableSpace());
	}

	public long getLastModified() throws RecordStoreNotOpenException
	{
		checkOpen();
		return lastModified;
	}

	public void addListener(RecordListener listener)
	{
		if(listener != null && !listeners.contains(listener))
			listeners.addElement(listener);
	}

	public void removeListener(RecordListener listener)
	{
		listeners.removeElement(listener);
	}

	private void notifyListeners(int what, int id)
	{
		// Calls go to a copy of the list, so a listener may remove itself during a callback; what
		// is 0 for added, 1 for changed, anything else for deleted.
		Object[] l = listeners.toArray();
		for(int i = 0; i < l.length; i++)
		{
			RecordListener rl = (RecordListener) l[i];
			if(what == 0)
				rl.recordAdded(recordStore, id);
			else if(what == 1)
				rl.recordChanged(recordStore, id);
			else
				rl.recordDeleted(recordStore, id);
		}
	}

	// ---------------------------------------------------------------- records

	public synchronized int getNextRecordId() throws RecordStoreNotOpenException
	{
		checkOpen();
		return nextId;
	}

	private byte[] record(int id) throws InvalidRecordIDException
	{
		byte[] data = (byte[]) records.get(new Integer(id));
		if(data == null)
			throw new InvalidRecordIDException("Invalid record ID: " + id);
		return data;
	}

	private static byte[] copy(byte[] data, int offset, int numBytes)
	{
		// Null data is allowed only for zero bytes and gives an empty record; bad offsets or
		// lengths fail in new byte[] or System.arraycopy.
		if(data == null && numBytes > 0)
			throw new NullPointerException("data is null");
		byte[] rec = new byte[numBytes];
		if(numBytes > 0)
			System.arraycopy(data, offset, rec, 0, numBytes);
		return rec;
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException
	{
		int id;
		synchronized(this)
		{
			checkWrite();
			// The data is copied, so later changes to the caller's array do not reach the store.
			byte[] rec = copy(data, offset, numBytes);
			id = nextId++;
			records.put(new Integer(id), rec);
			changed();
		}
		// Listeners run after the lock is released; an enumeration's update reads back through
		// this store's synchronized methods.
		notifyListeners(0, id);
		return id;
	}

	public void deleteRecord(int recordId) throws RecordStoreException
	{
		synchronized(this)
		{
			checkWrite();
			// Checks that the id exists first, so an unknown id throws InvalidRecordIDException
			// and nothing changes.
			record(recordId);
			records.remove(new Integer(recordId));
			changed();
		}
		notifyListeners(2, recordId);
	}

	/** Removes every record; the store stays open. */
	public synchronized void deleteAllRecords() throws RecordStoreException
	{
		checkWrite();
		records.clear();
		changed();
	}

	public synchronized int getRecordSize(int recordId) throws RecordStoreException
	{
		checkOpen();
		return record(recordId).length;
	}

	public synchronized int getRecord(int recordId, byte[] buffer, int offset) throws RecordStoreException
	{
		checkOpen();
		byte[] data = record(recordId);
		// Copies the whole record to the offset; a buffer that is too short throws
		// ArrayIndexOutOfBoundsException from System.arraycopy.
		System.arraycopy(data, 0, buffer, offset, data.length);
		return data.length;
	}

	/** @return a copy of the record, or null for an empty record */
	public synchronized byte[] getRecordBytes(int recordId) throws RecordStoreException
	{
		checkOpen();
		byte[] data = record(recordId);
		// A zero-length record comes back as null, not an empty array, so an enumeration's filter
		// receives null for it.
		return data.length == 0 ? null : copy(data, 0, data.length);
	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws RecordStoreException
	{
		synchronized(this)
		{
			checkWrite();
			record(recordId);
			records.put(new Integer(recordId), copy(newData, offset, numBytes));
			changed();
		}
		notifyListeners(1, recordId);
	}

	/** @return the record ids in ascending order */
	synchronized int[] getRecordIds()
	{
		int[] ids = new int[records.size()];
		int i = 0;
		for(java.util.Iterator it = records.keySet().iterator(); it.hasNext();)
			ids[i++] = ((Integer) it.next()).intValue();
		return ids;
	}

	synchronized boolean isOpen()
	{
		return openCount > 0;
	}

	public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated)
		throws RecordStoreNotOpenException
	{
		// The enumeration holds this instance and checks isOpen itself before it reads records.
		checkOpen();
		return new RecordEnumerationImpl(this, filter, comparator, keepUpdated);
	}

	@Override
	public String toString()
	{
		return "RecordStore[" + name + ", " + file + "]";
	}
}
