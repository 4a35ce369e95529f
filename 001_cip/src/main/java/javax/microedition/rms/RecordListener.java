package javax.microedition.rms;

/**
 * Receives events of a record store: a record was added, changed or deleted.
 */
public interface RecordListener
{
	void recordAdded(RecordStore recordStore, int recordId);

	void recordChanged(RecordStore recordStore, int recordId);

	void recordDeleted(RecordStore recordStore, int recordId);
}
