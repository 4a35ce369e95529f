/*
 * Declares a cursor over the records of a record store that moves both ways, returns record data
 * or IDs, and can be reset, rebuilt, kept updated and destroyed.
 */
package javax.microedition.rms;

/**
 * A bidirectional record store record enumerator.
 */
public interface RecordEnumeration
{
	int numRecords();

	byte[] nextRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException;

	int nextRecordId() throws InvalidRecordIDException;

	byte[] previousRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException;

	int previousRecordId() throws InvalidRecordIDException;

	boolean hasNextElement();

	boolean hasPreviousElement();

	void reset();

	void rebuild();

	void keepUpdated(boolean keepUpdated);

	boolean isKeptUpdated();

	void destroy();
}
