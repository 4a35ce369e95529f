/*
 * Adds local address and port queries to a notifier that accepts incoming stream connections.
 */
package javax.microedition.io;

import java.io.IOException;

/**
 * A server socket connection ("socket://:port").
 */
public interface ServerSocketConnection extends StreamConnectionNotifier
{
	String getLocalAddress() throws IOException;

	int getLocalPort() throws IOException;
}
