package cip.midp.midlet;

import cip.app.MessageService;
import cip.app.Notification;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.io.FlashPaths;
import cip.logger.LogLevel;
import cip.midp.screen.MidletScreen;
import cip.midp.security.SecurityDomain;
import cip.midp.storage.PathResolver;
import cip.midp.storage.SuiteDescriptor;
import cip.midp.storage.SuiteFile;
import cip.midp.midletsuite.DisplayHolder;
import cip.midp.midletsuite.ProfileConstants;
import cip.midp.midletsuite.SuiteId;
import cip.midp.push.PushRegistryManager;
import cip.pool.Condition;
import cip.push.Launcher;
import cip.system.Message;
import cip.system.ParameterizedMessage;
import cip.system.MessageSink;
import cip.system.QueueManager;
import cip.system.SinkEndpoint;
import cip.system.SystemManager;
import cip.system.SystemThreadGroup;

import javax.microedition.midlet.MIDlet;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

/**
 * Controller of MIDlet execution.
 */
public class ErrorLogger
{
	/** The collection that contains all created MIDletContextS */
	static final Vector midlets = new Vector();

	/** The MIDlet class to start next, by suite (set when a push launches a suite). */
	private static final Hashtable pendingClasses = new Hashtable();

	/** The one daemon timer that runs the GC checks of destroyed MIDlets. */
	private static final Timer gcCheckTimer = new Timer(true);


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
			try
			{
				System.setSecurityManager(new MidletSecurityManager());
			}
			catch(UnsupportedOperationException e)
			{
				// Java 17+ refuses a security manager unless started with -Djava.security.manager=allow.
				LogHolder.debugLog.error(ErrorLogger.class.getName(), "?",
						"SecurityManager refused by the JVM (start it with -Djava.security.manager=allow): " + e);
			}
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

			// its players still open give the volume and mute keys back
			for(int i = 0; i < mc.players.size(); i++)
			{
				javax.microedition.media.Player p = (javax.microedition.media.Player) ((WeakReference) mc.players.elementAt(i)).get();
				if(p != null)
					p.close();
			}

			midlets.remove(mc);

			scheduleGcCheck(mc);
		}
		// the MIDlet's event thread ends with it
		mc.messageQueue.shutdown();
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
		gcCheckTimer.schedule(mdt, 500);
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
		// what the security manager refuses a MIDlet is shown on its page
		ThreadGroup g = Thread.currentThread().getThreadGroup();
		Object mc = g instanceof SystemThreadGroup ? ((SystemThreadGroup) g).getAttachment() : null;
		if(err instanceof SecurityException && mc instanceof MIDletContext && ((MIDletContext) mc).appProxy != null)
			((MIDletContext) mc).appProxy.showMessage(err.getMessage(), 3000, 5);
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
						midlets [i].appProxy.close();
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


	/**
	 * Asks the services application to run a MIDlet of an installed suite (a push connection or
	 * an alarm fired): the suite is opened with "Application:vendor/name" and startMidlet then
	 * starts the given class.
	 *
	 * @return true if the request was sent
	 */
	public static boolean launchMidlet(SuiteId suite, String className)
	{
		SuiteDescriptor sd = suite.getDescriptor();
		if(className != null)
			pendingClasses.put(sd, className);
		Launcher.registerWithDefault("Application:" + sd.getVendor() + "/" + sd.getName());
		return true;
	}


	/**
	 * Starts a MIDlet of an installed suite as a page of an application: creates its context,
	 * class loader, thread group and event queue, then its Display and the MIDlet object on the
	 * MIDlet's event thread. The page's model (MidletHost) starts the MIDlet when it is activated.
	 *
	 * @param suite the suite
	 * @param className the MIDlet class, or null for the one a push requested, else the first MIDlet
	 * @param app the application that shows the page
	 * @param name the name of the page (that of the entry that opens it)
	 * @return the link of the MIDlet page, or null if the MIDlet could not be created
	 */
	public static ComponentLink startMidlet(SuiteId suite, String className, ApplicationProxy app, String name)
	{
		if(className == null)
			className = (String) pendingClasses.remove(suite.getDescriptor());
		String entry = null;
		for(int n = 1; entry == null; n++)
		{
			String e = suite.getAttribute("MIDlet-" + n);
			if(e == null)
				break;
			if(className == null || className.equals(new MIDletContext(e).classname))
				entry = e;
		}
		if(entry == null)
		{
			LogHolder.debugLog.error("MIDletManager", "startMidlet", "No MIDlet " + className + " in " + suite);
			return null;
		}
		final MIDletContext mc = new MIDletContext(suite, entry);
		mc.appProxy = app;
		mc.description = suite.getAttribute("MIDlet-Description");
		final ClassLoader loader;
		try
		{
			loader = MidletPolicy.createClassLoader(new String[] { PathResolver.resolve(new SuiteFile(suite.getDescriptor(), "suite.jar")) },
													MidletPolicy.getMemberFilter(), ErrorLogger.class.getClassLoader());
		}
		catch(Exception e)
		{
			LogHolder.debugLog.logException(e);
			return null;
		}
		mc.threadGroup = new SystemThreadGroup(mc.name);
		mc.threadGroup.setAttachment(mc);
		mc.threadGroup.setSecurityDomain(new SecurityDomain(suite.getAttribute("MIDlet-Permissions"), suite.getAttribute("MIDlet-Permissions-Opt")));
		mc.hmvcComponent = new ComponentLink(new MidletHost(name, mc), new MidletScreen(mc.displayInfo), new ComponentId(name), app);

		// The event queue is made by a thread of the MIDlet's group, so that its thread belongs to
		// it; the Display and the MIDlet are then made on that thread.
		final Condition ready = new Condition(false);
		final Throwable[] failure = new Throwable[1];
		Thread starter = new Thread(mc.threadGroup, "MIDletStarter-" + mc.name)
		{
			@Override
			public void run()
			{
				try
				{
					open();
				}
				catch(Throwable t)
				{
					failure[0] = t;
					ready.signal();
				}
			}

			private void open()
			{
				mc.messageQueue = new QueueManager(null, "MIDlet " + mc.name, 50, Thread.NORM_PRIORITY, true);
				final SinkEndpoint[] endpoint = new SinkEndpoint[1];
				endpoint[0] = mc.messageQueue.createEndpoint(new MessageSink()
				{
					public void sinkMessage(Message message)
					{
						try
						{
							mc.messageQueueThread = Thread.currentThread();
							((SystemThreadGroup) mc.messageQueueThread.getThreadGroup()).setAttachment(mc);
							mc.display = DisplayHolder.getInstance().createDisplay();
							mc.midletClass = loader.loadClass(mc.classname);
							mc.midlet = (MIDlet) mc.midletClass.newInstance();
						}
						catch(Throwable t)
						{
							failure[0] = t;
						}
						mc.messageQueue.releaseEndpoint(endpoint[0]);
						ready.signal();
					}
				}, CallInListener.family);
				((CallInListener) endpoint[0]).startApp();
			}
		};
		starter.start();
		ready.awaitForever();
		if(failure[0] != null || mc.midlet == null)
		{
			handleException(failure[0] != null ? failure[0] : new InstantiationException(mc.classname));
			// a MIDlet class the platform refuses says why on the status line, where it stays after the
			// page opened for it has closed (an application's own message goes with its focus)
			if(failure[0] instanceof ClassNotFoundException && failure[0].getMessage() != null)
				((MessageService) SystemManager.getModuleForClass(MessageService.class).getInterface(MessageService.class))
					.addItemAt(new Notification(failure[0].getMessage(), 5), 3000);
			if(mc.messageQueue != null)
				mc.messageQueue.shutdown();
			return null;
		}
		mc.accessor = new EventThreadLifecycle(mc);
		synchronized(midlets)
		{
			midlets.addElement(mc);
		}
		PushRegistryManager.getInstance().registerMidlet(mc);
		if(LogHolder.isLoggable(LogLevel.NOTICE))
			LogHolder.debugLog.notice("cip.midp.midlet.MIDletManager", "startMidlet", "Started " + mc.classname + " of " + suite);
		return mc.hmvcComponent;
	}
	/**
	 * The MIDlet's lifecycle as its page (MidletHost) calls it: startApp, pauseApp and destroyApp
	 * run on the MIDlet's event thread, where the MIDP API finds the MIDlet by its thread group, and
	 * the caller waits for them.
	 */
	private static final class EventThreadLifecycle implements MidletLifecycle, MessageSink
	{
		private final MIDletContext mc;
		private final MidletLifecycle accessor;
		private final SinkEndpoint endpoint;
		private boolean disposed;

		EventThreadLifecycle(MIDletContext mc)
		{
			this.mc = mc;
			accessor = mc.accessor;
			endpoint = mc.messageQueue.createEndpoint(this, CallInListener.family);
		}

		private void call(short id)
		{
			if(disposed)
				return; // the MIDlet is gone (its page may be deactivated again)
			if(Thread.currentThread() == mc.messageQueueThread)
			{
				run(id);
				return;
			}
			Condition done = new Condition(false);
			endpoint.getSink().sinkMessage(new ParameterizedMessage(CallInListener.family, endpoint, id, done));
			done.awaitForever();
		}

		private void run(short id)
		{
			if(id == LifecycleProxy.STARTAPP)
				accessor.startApp();
			else if(id == LifecycleProxy.PAUSEAPP)
				accessor.pauseApp();
			else
				accessor.destroyApp(true);
		}

		public void sinkMessage(Message message)
		{
			run(((ParameterizedMessage) message).getID());
			((Condition) ((ParameterizedMessage) message).getParam1()).signal();
		}

		public void startApp()
		{
			call(LifecycleProxy.STARTAPP);
		}

		public void pauseApp()
		{
			call(LifecycleProxy.PAUSEAPP);
		}

		public void destroyApp(boolean unconditional)
		{
			call(LifecycleProxy.DESTROYAPP);
		}

		public void dispose()
		{
			disposed = true;
			accessor.dispose();
			mc.messageQueue.releaseEndpoint(endpoint);
		}

		public int getState()
		{
			return accessor.getState();
		}
	}
}
