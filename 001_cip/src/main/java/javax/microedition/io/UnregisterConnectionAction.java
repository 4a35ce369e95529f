/*
 * Privileged action that unregisters a connection through PushRegistryManager and boxes the
 * manager's boolean result for PushRegistry.unregisterConnection to unbox.
 */
package javax.microedition.io;

import cip.midp.push.PushRegistryManager;

import java.security.PrivilegedAction;

final class UnregisterConnectionAction implements PrivilegedAction
{
	final String connection;
	
	
	UnregisterConnectionAction(String connection)
	{
		this.connection = connection;
	}


	@Override
	public Object run()
	{
		return new Boolean(PushRegistryManager.getInstance().unregisterConnection(connection));
	}
}
