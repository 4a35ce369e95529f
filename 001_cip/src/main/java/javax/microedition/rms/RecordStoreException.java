package javax.microedition.rms;

/**
 * Thrown to indicate a general exception occurred in a record store operation.
 */
public class RecordStoreException extends Exception
{
	public RecordStoreException()
	{
	}

	public RecordStoreException(String message)
	{
		super(message);
	}
}
