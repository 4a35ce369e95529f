/*
 * Security manager whose overridden checks all return without throwing, except checkExit, which
 * refuses System.exit when the calling thread's group is a SystemThreadGroup attached to a
 * MIDletContext. ErrorLogger installs it during its static initialization unless an Automation jar
 * is found in the flash root; the JVM may refuse it, which ErrorLogger only logs.
 */
package cip.midp.midlet;

import cip.logger.LogLevel;
import cip.system.SystemThreadGroup;

import java.io.FileDescriptor;
import java.net.InetAddress;
import java.security.Permission;

/**
 * SecurityManager specifically designed for MIDlet applications.
 * <p/>
 * The SecurityManager allows everything except a System.exit() call from a MIDlet's thread group.
 */
final class MidletSecurityManager extends SecurityManager
{

	/**
	 * Checks the MIDlet's thread creation right. Allowed with any value.
	 */
	@Override
	public void checkAccess(Thread t)
	{}

	/**
	 * Checks the MIDlet's thread creation right. Allowed with any value.
	 */
	@Override
	public void checkAccess(ThreadGroup t)
	{}

	@Override
	public void checkAwtEventQueueAccess()
	{
	}

	@Override
	public void checkConnect(String s, int i)
	{}

	@Override
	public void checkConnect(String s, int i, Object obj)
	{}

	@Override
	public void checkCreateClassLoader()
	{}

	@Override
	public void checkDelete(String s)
	{}

	@Override
	public void checkExec(String s)
	{}

	@Override
	public void checkExit(int i)
	{
		if(LogHolder.isLoggable(LogLevel.NOTICE))
		    LogHolder.debugLog.notice(ErrorLogger.class.getName(), "?", "checkExit(" + i + ") called");
		// The MIDlet is found through the current thread's group, since startMidlet attaches the
		// MIDletContext to the group its starter and event threads run in; threads outside such a
		// group may exit.
		ThreadGroup g = Thread.currentThread().getThreadGroup();
		if(g instanceof SystemThreadGroup)
		{
			Object o = ((SystemThreadGroup) g).getAttachment();
			if((o != null) && (o instanceof MIDletContext))
			{
				MIDletContext mc = (MIDletContext) o;
				SecurityException e = new SecurityException("MIDlet " + mc.classname + " is not permitted to call System.exit()");
				LogHolder.debugLog.logException(e);
				// Logged before it is thrown, so a record remains even if the MIDlet catches the
				// exception; the thrown exception stops System.exit from going ahead.
				throw e;
			}
		}
	}

	@Override
	public void checkLink(String s)
	{}

	@Override
	public void checkListen(int i)
	{}

	@Override
	public void checkMemberAccess(Class class1, int i)
	{}

	@Override
	public void checkMulticast(InetAddress inetaddress)
	{}

	@Override
	public void checkPackageAccess(String s)
	{}

	@Override
	public void checkPackageDefinition(String s)
	{}

	/**
	 * Empty, so any permission asked of this manager directly is granted.
	 */
	@Override
	public void checkPermission(Permission permission)
	{}

	@Override
	public void checkPermission(Permission permission, Object obj)
	{}

	@Override
	public void checkPrintJobAccess()
	{}

	@Override
	public void checkPropertiesAccess()
	{}

	@Override
	public void checkPropertyAccess(String s)
	{}

	@Override
	public void checkRead(String s)
	{}

	@Override
	public void checkSecurityAccess(String s)
	{}

	@Override
	public void checkSetFactory()
	{}

	@Override
	public void checkSystemClipboardAccess()
	{}

	@Override
	public void checkRead(FileDescriptor filedescriptor)
	{}

	@Override
	public void checkRead(String s, Object obj)
	{}

	@Override
	public void checkWrite(String s)
	{}

	@Override
	public void checkAccept(String s, int i)
	{}
}
