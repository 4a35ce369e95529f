/*
 * Static entry points for push connections and alarms, all delegating to the shared
 * PushRegistryManager instance. Calls that change registrations go through
 * AccessController.doPrivileged with a small action object, so they run with this code's own
 * permissions. Lookups call the manager directly.
 */
package javax.microedition.io;

import cip.midp.push.PushRegistryManager;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;

public class PushRegistry
{
	// Prevent instantiation.
	private PushRegistry() {}

	
	public static void registerConnection(String connection, String midlet, String filter)
		throws IOException, ClassNotFoundException
	{
		// doPrivileged wraps any checked exception from the action in PrivilegedActionException.
		// The checks below unwrap it so callers see the original ClassNotFoundException or
		// IOException, and anything else becomes an IOException carrying the wrapper's message.
		try
		{
			AccessController.doPrivileged(new RegisterConnectionAction(connection, midlet, filter));
		}
		catch (PrivilegedActionException e)
		{
			if (e.getException() instanceof ClassNotFoundException) {
				throw (ClassNotFoundException) e.getException();
			}
			if (e.getException() instanceof IOException) {
				throw (IOException) e.getException();
			}
			throw new IOException(e.getMessage());
		}
	}

	
	public static boolean unregisterConnection(String connection)
	{
		// UnregisterConnectionAction returns a Boolean, unboxed here; it is a PrivilegedAction
		// with no checked exceptions, so nothing needs unwrapping.
		return ((Boolean) AccessController.doPrivileged(
							new UnregisterConnectionAction(connection))).booleanValue();
	}


	public static String[] listConnections(boolean filter)
	{
		return PushRegistryManager.getInstance().getOwnConnectionNames(filter);
	}


	public static String getMIDlet(String connection)
	{
		return PushRegistryManager.getInstance().getConnectionMidlet(connection);
	}


	public static String getFilter(String connection)
	{
		return PushRegistryManager.getInstance().getConnectionSuite(connection);
	}


	public static long registerAlarm(String midlet, long time)
		throws ClassNotFoundException, ConnectionNotFoundException
	{
		try
		{
			// Same unwrapping as registerConnection, but the fallback type is
			// ConnectionNotFoundException, the other exception this method declares.
			return ((Long) AccessController.doPrivileged(
								new RegisterAlarmAction(midlet, time))).longValue();
		}
		catch (PrivilegedActionException e)
		{
			if (e.getException() instanceof ClassNotFoundException) {
				throw (ClassNotFoundException) e.getException();
			}
			if (e.getException() instanceof ConnectionNotFoundException) {
				throw (ConnectionNotFoundException) e.getException();
			}
			throw new ConnectionNotFoundException(e.getMessage());
		}
	}
}
