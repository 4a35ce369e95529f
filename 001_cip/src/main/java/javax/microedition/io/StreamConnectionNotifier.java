package javax.microedition.io;

import java.io.IOException;

/**
 * A connection that waits for incoming stream connections.
 */
public interface StreamConnectionNotifier extends Connection
{
	/** Waits for a client and returns the connection to it. */
	StreamConnection acceptAndOpen() throws IOException;
}
