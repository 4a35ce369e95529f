package cip.midp.midlet;

import cip.app.CloseReason;
import cip.io.FlashPaths;
import cip.logger.LogLevel;
import cip.midp.storage.SuiteDescriptor;
import cip.midp.midletsuite.ProfileConstants;
import cip.midp.midletsuite.SuiteId;
import cip.midp.push.PushRegistryManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.Vector;

/**
 * Controller of MIDlet execution.
 */
public class ErrorLogger
{
	/** The collection that contains all created MIDletContextS */
	static final Vector midlets = new Vector();


	/**
	 * Set the system properties needed by MIDP.
	 */
	static private void initSystemProperties()
	{
		System.setProperty("microedition.protocolpath", "cip.midp.io");
		System.setProperty("javax.microedition.io.Connector.protocolpath", "cip.midp.io");

		// setup profile parameters
		String profileStr = "";
		for(int i = 0; i < ProfileConstants.profiles.length; i++)
		{
			if(i > 0)
				profileStr = profileStr + " ";
			profileStr = profileStr + ProfileConstants.profiles[i];
		}
		System.setProperty("microedition.profiles",profileStr);
		String javaHomeDir = System.getProperty("java.home");
		if((javaHomeDir == null) || !(javaHomeDir.equals("./jre")))
		{
			if(LogHolder.isLoggable(LogLevel.WARN))
				LogHolder.debugLog.warn("cip.midp.midlet.MIDletManager",
									 "?",
									 "Setting java.home to--./jre");
			System.setProperty("java.home","./jre");
		}
	}



	/**
	 * Static initialization of the MIDlet manager.
	 */
	static
	{

		// Initialize
		if(LogHolder.isLoggable(LogLevel.NOTICE))
			LogHolder.debugLog.notice("cip.midp.midlet.MIDletManager", "?", "Initializing MIDletManager ...");

		// Initialize system properties needed by MIDP 2.0
		initSystemProperties();

		// Initialize the Security Manager unless an Automation jar is present
		if(hasAutomationJar())
		{
			if(LogHolder.isLoggable(LogLevel.NOTICE))
				LogHolder.debugLog.notice(ErrorLogger.class.getName(), "?", "SecurityManager is not SET");
		}
		else
		{
			if(LogHolder.isLoggable(LogLevel.NOTICE))
				LogHolder.debugLog.notice(ErrorLogger.class.getName(), "?", "SecurityManager is SET");
			System.setSecurityManager(new MidletSecurityManager());
		}
		//
		// Initialize push registry
		if(LogHolder.isLoggable(LogLevel.NOTICE))
			LogHolder.debugLog.notice("cip.midp.midlet.MIDletManager", "?", "Initializing PushRegistry ...");
		PushRegistryManager.getInstance().start();

		//
		// Initialize the MIDP MemberFilter
		if(LogHolder.isLoggable(LogLevel.NOTICE))
			LogHolder.debugLog.notice("cip.midp.midlet.MIDletManager", "?", "Initializing MIDP MemberFilter ...");
		MidletPolicy.initMemberFilter();

		if(LogHolder.isLoggable(LogLevel.NOTICE))
			LogHolder.debugLog.notice("cip.midp.midlet.MIDletManager", "?", "MIDletManager initialized.");
	}


	/**
	 * Destroys all MIDlet resources created by MIDletManager.
	 *
	 * @param mc
	 * 			The MIDletContext of the destroyed MIDlet.
	 */
	static public void destroyMidlet(MIDletContext mc)
	{
		synchronized(midlets)
		{
			//Close the open RecordStoreImpls used by this MIDlet
			mc.closeRecordStores();

			midlets.remove(mc);

			scheduleGcCheck(mc);
		}
	}


	/**
	 * Generate a TimerTask for GC and finalization verification
	 *
	 * @param mc
	 * 			The MIDletContext destroyed by calling destroyMidlet
	 */
	private static void scheduleGcCheck(MIDletContext mc)
	{
		WeakReference midletRef = new WeakReference(mc.midlet);
		String midletName = new String(" " + mc.midlet.toString());
		MidletDestroyWatcher mdt = new MidletDestroyWatcher(midletRef, midletName);
		new Timer().schedule(mdt, 500);
	}


	/**
	 * Return the number of currently executing MIDlets.
	 *
	 * @return The number of currently executing MIDlets.
	 */
	static public int getMidletCount()
	{
		int result = 0;

		synchronized(midlets)
		{
			result = midlets.size();
		}

		return result;
	}


	/**
	 * Return the MIDletInfo objects of all executing MIDlets in an array.
	 *
	 * @return An array with all executing MIDlet infos.
	 */
	static public MIDletContext[] getMidlets()
	{
		MIDletContext[] result;

		synchronized(midlets)
		{
			result = new MIDletContext[midlets.size()];
			midlets.copyInto(result);
		}

		return result;
	}


	static synchronized public void handleException(Throwable err)
	{
		LogHolder.debugLog.error("MIDletManager", "", "MIDlet Exception: " + err.toString());
		LogHolder.debugLog.logException(err);
	}


	/**
	 * Check if the Automation jar is available in flash root folder
	 *
	 * @return true if the Automation jar is available, false if it isn't.
	 */
	private static boolean hasAutomationJar()
	{
		boolean automationFound = false;
		try
		{
			String flashRoot = FlashPaths.resolve("");
			File flashFolder = new File(flashRoot);
			String[] fileNames = flashFolder.list(new AutomationJarFilter());
			if((fileNames != null) && (fileNames.length > 0))
			{
				for(int i = 0; i < fileNames.length; i++)
				{
					LogHolder.debugLog.notice(ErrorLogger.class.getName(), "?", "Found Automation jar : " + fileNames[i]);
				}
				automationFound = true;
			}
		}
		catch(Exception n)
		{
			LogHolder.debugLog.logException(n);
		}
		LogHolder.debugLog.notice(ErrorLogger.class.getName(), "?", "isAutomationJarUploaded : " + automationFound);
		return automationFound;
	}


	/**
	 * Close the midlet with the name and the vendor given by the input arguments.
	 *
	 * @param sd The suite descriptor of the midlet to be closed.
	 * @return true if the midlet is closed successfully, false if the midlet wasn't found running
	 *         or has failed to terminate.
	 */
	public static boolean closeMidlet(SuiteDescriptor sd)
	{
		if(LogHolder.isLoggable(LogLevel.DEBUG))
			LogHolder.debugLog.debug(ErrorLogger.class.getName(), "?", "Requesting midlet to close : " + sd);
		boolean closeResult = false;
		int currCount = 0;
		int prevCount = getMidletCount();
		if(prevCount > 0)
		{
			MIDletContext[] midlets = getMidlets();
			outer :
				for(int i = 0; i < midlets.length; i++)
				{
					SuiteId suite = midlets [i].getSuite();
					SuiteDescriptor midletSD = suite.getDescriptor();
					if(sd.equals(midletSD))
					{
						if(LogHolder.isLoggable(LogLevel.NOTICE))
						    LogHolder.debugLog.notice(ErrorLogger.class.getName(), "?", "Closing midlet: name=" + midletSD.getName() + ",vendor=" + midletSD.getVendor());
						midlets [i].appProxy.close(CloseReason.exitInactive);
						for(int j = 0; j < 4; j++)
						{
							try
							{
								if(LogHolder.isLoggable(LogLevel.NOTICE))
								    LogHolder.debugLog.notice(ErrorLogger.class.getName(), "?", "Waiting for midlet to close...");
								Thread.currentThread().sleep(5000);
							}
							catch(Exception e)
							{
							}
							currCount = getMidletCount();
							if(LogHolder.isLoggable(LogLevel.NOTICE))
							    LogHolder.debugLog.notice(ErrorLogger.class.getName(), "?", "CurrCount=" + currCount + ",PrevCount=" + prevCount);
							if(currCount < prevCount)
							{
								closeResult = true;
								break outer;
							}
						}
					}
				}
		}
		if(LogHolder.isLoggable(LogLevel.DEBUG))
			LogHolder.debugLog.debug(ErrorLogger.class.getName(), "?", "Closed midlet [" + sd.getName() + "," + sd.getVendor() + "] : " + (closeResult ? "TRUE" : "FALSE"));
		return closeResult;
	}
}
