/*
 * Adds local address and port queries to a datagram connection; both may throw IOException.
 */
package javax.microedition.io;

import java.io.IOException;

/**
 * A UDP datagram connection ("datagram://[host]:port").
 */
public interface UDPDatagramConnection extends DatagramConnection
{
	String getLocalAddress() throws IOException;

	int getLocalPort() throws IOException;
}
