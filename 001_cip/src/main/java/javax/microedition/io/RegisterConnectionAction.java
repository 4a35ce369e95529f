/*
 * Privileged action that passes a connection string, MIDlet name and filter to
 * PushRegistryManager.registerConnection. Any IOException or ClassNotFoundException it throws
 * reaches doPrivileged, which wraps it for PushRegistry to unwrap.
 */
package javax.microedition.io;

import cip.midp.push.PushRegistryManager;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;

final class RegisterConnectionAction implements PrivilegedExceptionAction
{
	final String connection;
	final String midlet;
	final String filter;
	
	
	RegisterConnectionAction(String connection, String midlet, String filter)
	{
		this.connection = connection;
		this.midlet = midlet;
		this.filter = filter;
	}


	@Override
	public Object run() throws IOException, ClassNotFoundException
	{
		PushRegistryManager.getInstance().registerConnection(connection, midlet, filter);
		// Registration has no result; PushRegistry ignores the return value.
		return null;
	}
}
