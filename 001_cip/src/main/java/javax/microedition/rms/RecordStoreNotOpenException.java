package javax.microedition.rms;

/**
 * Thrown to indicate an operation was attempted on a closed record store.
 */
public class RecordStoreNotOpenException extends RecordStoreException
{
	public RecordStoreNotOpenException()
	{
	}

	public RecordStoreNotOpenException(String message)
	{
		super(message);
	}
}
