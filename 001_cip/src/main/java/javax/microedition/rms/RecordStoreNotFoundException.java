package javax.microedition.rms;

/**
 * Thrown to indicate an operation could not be completed because the record store could not be found.
 */
public class RecordStoreNotFoundException extends RecordStoreException
{
	public RecordStoreNotFoundException()
	{
	}

	public RecordStoreNotFoundException(String message)
	{
		super(message);
	}
}
