package javax.microedition.io;

import java.io.IOException;

/**
 * A TCP socket stream connection ("socket://host:port").
 */
public interface SocketConnection extends StreamConnection
{
	/** Socket option for the small buffer writing delay (Nagle). */
	public static final byte DELAY = 0;

	/** Socket option for the linger time on close, in seconds. */
	public static final byte LINGER = 1;

	/** Socket option for the keep alive feature. */
	public static final byte KEEPALIVE = 2;

	/** Socket option for the size of the receiving buffer. */
	public static final byte RCVBUF = 3;

	/** Socket option for the size of the sending buffer. */
	public static final byte SNDBUF = 4;

	void setSocketOption(byte option, int value) throws IllegalArgumentException, IOException;

	int getSocketOption(byte option) throws IllegalArgumentException, IOException;

	String getLocalAddress() throws IOException;

	int getLocalPort() throws IOException;

	String getAddress() throws IOException;

	int getPort() throws IOException;
}
