/*
 * Privileged action that registers an alarm for the named MIDlet at the given time, boxing the
 * manager's long result as a Long for PushRegistry.registerAlarm to unbox.
 */
package javax.microedition.io;

import cip.midp.push.PushRegistryManager;

import java.security.PrivilegedExceptionAction;

final class RegisterAlarmAction implements PrivilegedExceptionAction
{
	final String connection;
	final long time;
	
		
	RegisterAlarmAction(String connection, long time)
	{
		this.connection = connection;
		this.time = time;
	}
	
	
	@Override
	public Object run() throws ClassNotFoundException
	{
		return new Long(PushRegistryManager.getInstance().registerAlarm(connection, time));
	}
}
