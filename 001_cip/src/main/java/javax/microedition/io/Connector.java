/*
 * Opens connections by name. open checks the name and mode, picks an implementation from the
 * scheme before the first colon, hands the rest of the name to openConnection and returns the
 * result. The stream helpers open with one mode, check the connection's interface and return only
 * its stream.
 */
package javax.microedition.io;

import cip.midp.io.base.ConnectionBase;
import cip.midp.io.base.datagram.DatagramConnectionImpl;
import cip.midp.io.base.socket.SocketConnectionImpl;
import cip.midp.net.server.ServerSocketConnectionImpl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Factory of connections. The scheme of the name chooses the implementation: "datagram" a UDP
 * connection, "socket" with a host a TCP client socket and without one a server socket. Other
 * schemes throw ConnectionNotFoundException.
 */
public class Connector
{
	/** Access mode READ. */
	public static final int READ = 1;

	/** Access mode WRITE. */
	public static final int WRITE = 2;

	/** Access mode READ_WRITE. */
	public static final int READ_WRITE = READ | WRITE;

	private Connector()
	{
	}

	public static Connection open(String name) throws IOException
	{
		return open(name, READ_WRITE);
	}

	public static Connection open(String name, int mode) throws IOException
	{
		return open(name, mode, false);
	}

	public static Connection open(String name, int mode, boolean timeouts) throws IOException
	{
		if(name == null)
			throw new IllegalArgumentException("Null URL");
		// Modes outside 1 to 3 are rejected, READ_WRITE being 3.
		if(mode < READ || mode > READ_WRITE)
			throw new IllegalArgumentException("Invalid mode: " + mode);
		int colon = name.indexOf(':');
		// indexOf gives -1 without a colon and 0 for a leading colon, so a name with no scheme or
		// an empty one is rejected.
		if(colon < 1)
			throw new IllegalArgumentException("No scheme in URL: " + name);
		String scheme = name.substring(0, colon).toLowerCase();
		String rest = name.substring(colon + 1);
		ConnectionBase c;
		if(scheme.equals("datagram"))
			c = new DatagramConnectionImpl();
		else if(scheme.equals("socket"))
			c = rest.startsWith("//:") ? (ConnectionBase) new ServerSocketConnectionImpl() : new SocketConnectionImpl();
		else
			throw new ConnectionNotFoundException("Protocol not supported: " + scheme);
		c.openConnection(rest, mode, timeouts);
		return (Connection) c;
	}

	public static DataInputStream openDataInputStream(String name) throws IOException
	{
		return new DataInputStream(openInputStream(name));
	}

	public static DataOutputStream openDataOutputStream(String name) throws IOException
	{
		return new DataOutputStream(openOutputStream(name));
	}

	public static InputStream openInputStream(String name) throws IOException
	{
		Connection c = open(name, READ);
		if(!(c instanceof InputConnection))
		{
			c.close();
			throw new IllegalArgumentException("Not an input connection: " + name);
		}
		return ((InputConnection) c).openInputStream();
	}

	public static OutputStream openOutputStream(String name) throws IOException
	{
		Connection c = open(name, WRITE);
		if(!(c instanceof OutputConnection))
		{
			c.close();
			throw new IllegalArgumentException("Not an output connection: " + name);
		}
		return ((OutputConnection) c).openOutputStream();
	}
}
