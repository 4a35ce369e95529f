package javax.microedition.rms;

/**
 * Thrown to indicate an operation could not be completed because the record store system storage is full.
 */
public class RecordStoreFullException extends RecordStoreException
{
	public RecordStoreFullException()
	{
	}

	public RecordStoreFullException(String message)
	{
		super(message);
	}
}
