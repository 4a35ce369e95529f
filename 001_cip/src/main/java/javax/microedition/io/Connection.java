package javax.microedition.io;

import java.io.IOException;

/**
 * The most basic type of generic connection. Only the close method is defined.
 */
public interface Connection
{
	/** Closes the connection; later operations on it throw IOException. */
	void close() throws IOException;
}
