package javax.microedition.rms;

/**
 * Thrown to indicate an operation could not be completed because the record ID was invalid.
 */
public class InvalidRecordIDException extends RecordStoreException
{
	public InvalidRecordIDException()
	{
	}

	public InvalidRecordIDException(String message)
	{
		super(message);
	}
}
