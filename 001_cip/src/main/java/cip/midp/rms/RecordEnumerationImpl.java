/*
 * Lists the ids of a store's records that pass an optional filter, ordered by an optional
 * comparator or else by ascending id, and walks them with a cursor that moves both ways. update
 * builds the id array from the store's current records, and rebuild also rewinds the cursor. When
 * kept updated, the object is a listener of the store, and each add, change or delete there calls
 * update. update keeps the cursor's index, not the record it pointed at.
 */
package cip.midp.rms;

import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordListener;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * The enumeration of a record store: the ids of the records that pass the filter, in the
 * comparator's order (ascending id without one). When kept updated it rebuilds itself on every
 * change of the store.
 */
final class RecordEnumerationImpl implements RecordEnumeration, RecordListener
{
	private RecordStoreImpl store;
	private final RecordFilter filter;
	private final RecordComparator comparator;
	private boolean keepUpdated;
	/**
	 * Record ids in enumeration order; each update replaces the whole array.
	 */
	private int[] ids = new int[0];
	/** Index of the next record; the previous one is at index - 1. */
	private int index;

	RecordEnumerationImpl(RecordStoreImpl store, RecordFilter filter, RecordComparator comparator, boolean keepUpdated)
	{
		this.store = store;
		this.filter = filter;
		this.comparator = comparator;
		// Registers as listener before the first rebuild; with keepUpdated true the ids are built
		// twice, here and again below.
		keepUpdated(keepUpdated);
		rebuild();
	}

	private void checkValid()
	{
		if(store == null)
			throw new IllegalStateException("RecordEnumeration destroyed");
	}

	public void rebuild()
	{
		update();
		// Rewinding puts the cursor before the first id, so nextRecordId returns ids[0].
		index = 0;
	}

	/** Takes in the records of the store, keeping the position (the store changes during a walk). */
	private void update()
	{
		checkValid();
		int[] all = store.getRecordIds();
		Vector ids = new Vector();
		Vector data = new Vector();
		for(int i = 0; i < all.length; i++)
		{
			byte[] rec;
			try
			{
				// A record that cannot be read, for example because it was deleted meanwhile or
				// the store is closed, is left out instead of ending the update.
				rec = store.getRecordBytes(all[i]);
			}
			catch(RecordStoreException e)
			{
				continue;
			}
			if(filter != null && !filter.matches(rec))
				continue;
			int pos = ids.size();
			// Insertion sort: walk back past every earlier record that FOLLOWS the new one, so
			// ties stay in id order; data C, A, B for ids 1, 2, 3 gives 1, then 2 1, then 2 3 1.
			if(comparator != null)
				while(pos > 0 && comparator.compare((byte[]) data.elementAt(pos - 1), rec) == RecordComparator.FOLLOWS)
					pos--;
			ids.insertElementAt(new Integer(all[i]), pos);
			data.insertElementAt(rec, pos);
		}
		this.ids = new int[ids.size()];
		for(int i = 0; i < this.ids.length; i++)
			this.ids[i] = ((Integer) ids.elementAt(i)).intValue();
		// After deletions the cursor may lie past the end; clamping makes hasNextElement false and
		// previousRecordId return the last id.
		if(index > this.ids.length)
			index = this.ids.length;
	}

	public int numRecords()
	{
		checkValid();
		return ids.length;
	}

	public int nextRecordId() throws InvalidRecordIDException
	{
		checkValid();
		if(index >= ids.length)
			throw new InvalidRecordIDException("No next record");
		return ids[index++];
	}

	public byte[] nextRecord() throws RecordStoreException
	{
		checkOpen();
		return store.getRecordBytes(nextRecordId());
	}

	public int previousRecordId() throws InvalidRecordIDException
	{
		checkValid();
		if(index <= 0)
			throw new InvalidRecordIDException("No previous record");
		// Decrements before reading, so a nextRecordId followed by previousRecordId returns the
		// same id twice.
		return ids[--index];
	}

	public byte[] previousRecord() throws RecordStoreException
	{
		checkOpen();
		return store.getRecordBytes(previousRecordId());
	}

	private void checkOpen() throws RecordStoreNotOpenException
	{
		checkValid();
		if(!store.isOpen())
			throw new RecordStoreNotOpenException();
	}

	public boolean hasNextElement()
	{
		checkValid();
		return index < ids.length;
	}

	public boolean hasPreviousElement()
	{
		checkValid();
		return index > 0;
	}

	public void reset()
	{
		checkValid();
		index = 0;
	}

	public void keepUpdated(boolean keepUpdated)
	{
		checkValid();
		this.keepUpdated = keepUpdated;
		if(keepUpdated)
		{
			store.addListener(this);
			rebuild();
		}
		else
			store.removeListener(this);
	}

	public boolean isKeptUpdated()
	{
		return keepUpdated;
	}

	public void destroy()
	{
		checkValid();
		store.removeListener(this);
		// A null store makes every later call that runs checkValid throw IllegalStateException.
		store = null;
	}

	public void recordAdded(RecordStore recordStore, int recordId)
	{
		// The id is ignored; the whole list is recomputed with the cursor index kept.
		update();
	}

	public void recordChanged(RecordStore recordStore, int recordId)
	{
		update();
	}

	public void recordDeleted(RecordStore recordStore, int recordId)
	{
		update();
	}
}
