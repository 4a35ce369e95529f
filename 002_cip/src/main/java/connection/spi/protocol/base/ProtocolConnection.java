package connection.spi.protocol.base;

import java.io.IOException;

/**
 * Base of the protocol implementations that javax.microedition.io.Connector creates: the
 * connector makes the object with its no-argument constructor and then opens it.
 */
public abstract class ProtocolConnection
{
	/**
	 * Opens the connection.
	 *
	 * @param name the URL without the scheme and its colon, for example "//:5000"
	 * @param mode Connector.READ, WRITE or READ_WRITE
	 * @param timeouts true if the caller wants timeout exceptions
	 */
	public abstract void openConnection(String name, int mode, boolean timeouts) throws IOException;
}
