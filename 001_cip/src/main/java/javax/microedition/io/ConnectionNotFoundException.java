package javax.microedition.io;

import java.io.IOException;

/**
 * Thrown when a connection target cannot be found or the protocol type is not supported.
 */
public class ConnectionNotFoundException extends IOException
{
	public ConnectionNotFoundException()
	{
	}

	public ConnectionNotFoundException(String s)
	{
		super(s);
	}
}
