package javax.microedition.media;

/**
 * Indicates an unexpected error condition in a method of the media API.
 */
public class MediaException extends Exception
{
	public MediaException()
	{
	}

	public MediaException(String reason)
	{
		super(reason);
	}
}
