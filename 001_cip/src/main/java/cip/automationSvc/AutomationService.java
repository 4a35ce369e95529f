/*
 * Downloads two automation jars over TFTP when asked, then loads them into a class loader and
 * starts an automation manager by reflection. AutomationUriListener fills sourceDir,
 * sourceServerFile and sourceClientFile and requests the server jar. transferComplete then
 * requests the client jar, and the next success requests a hard reset. When the fully-registered
 * property turns true, loadAutomationJars moves the Automation jars found in flash to the cache
 * and creates cip.automation.AutomationManager, and turning web access off calls its
 * deregisterObjects. Property and TFTP events reach this object through proxies from the module's
 * queue manager, so registerServices must run before any of them arrive.
 */
package cip.automationSvc;

import cip.io.FileCopier;
import cip.io.FlashPaths;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IPropertyListener$Proxy;
import cip.props.IPropertyListener$Dispatcher;
import cip.props.Property;
import cip.push.PushUri;
import cip.push.UriListener;
import cip.setg.StatusProperty;
import cip.system.NetworkRefresher;
import cip.system.ResetService;
import cip.system.SystemManager;
import cip.system.SystemModule;
import cip.tftp.TftpClient;
import cip.tftp.TftpListener;
import cip.tftp.TftpMessageSink;
import cip.tftp.TftpResultSender;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public class AutomationService extends SystemModule implements IPropertyListener, TftpListener
{
	/**
	 * Instance of the class loaded at runtime; it is null until loadAutomationJars succeeds and is
	 * reached only through reflection, because its type is unknown at compile time.
	 */
	private Object automationManager = null;
	BooleanProperty webAccessProperty = null;
	/**
	 * Set together with automationManager; propertyChanged checks it for null to tell whether the
	 * jars are loaded before it invokes deregisterObjects.
	 */
	private Class automationManagerClass = null;
	/**
	 * Built once from the two cache jars; AutomationUriListener takes a non-null loader to mean
	 * jars were already posted and refuses new ones.
	 */
	URLClassLoader automationClassLoader = null;
	/**
	 * Queue proxy passed to every TFTP request, so each finished transfer comes back through
	 * transferComplete.
	 */
	TftpResultSender tftpRequestHandle = null;
	TftpClient tftpClient = null;
	private IPropertyListener$Proxy propertyListenerProxy = null;
	/**
	 * Set by AutomationUriListener from the pushed URI; an empty string means files are requested
	 * with no directory prefix.
	 */
	String sourceDir = null;
	String automationJarName = null;
	private String automationClientJarName = null;
	String sourceServerFile = null;
	String sourceClientFile = null;
	/**
	 * Passed to every requestFile call, and also chooses which marker in a finished file name
	 * identifies the client jar in handleTftpResponse.
	 */
	static boolean needImageVerification = true;
	private UriListener uriListener = new AutomationUriListener(this);
	/**
	 * Binds the "ActivateAutomation:" push URI to the listener, which parses the rest of the URI.
	 */
	private final PushUri activateAutomationUri = new PushUri(uriListener, "ActivateAutomation:");


//-------------------------------------------------------------
	@Override
	protected boolean onPreload()
	/**
	 * onPreload - Init for this service
	 */
	{
		boolean success = super.onPreload();

		// The automation trace channel is enabled only after the base preload succeeds.
		if (success == true)
		{
      // Configure/Initialize any logger settings
			AutomationLog.loggerSettings.register(AutomationLog.automationLogChannel, AutomationLog.logLevelListener);
		}

		return success;
	} // onPreload()

//-------------------------------------------------------------
	@Override
	protected boolean onLoad()
	/**
	 * onLoad - Load up this service
	 */
	{
		boolean success = super.onLoad();

		// Registration happens only after a successful base load, so a failed load leaves no
		// listeners or proxies behind.
		if (success == true)
		{
			registerServices();
		}

		return success;
	} // onLoad()


//-------------------------------------------------------------
	@Override
	protected void onUnload()
	/**
	 * onUnload - Unload this service
	 */
	{

		// Listeners and proxies are removed before the trace channel is disabled and before the
		// base unload runs.
		unregisterServices();
		AutomationLog.loggerSettings.unregister(AutomationLog.automationLogChannel);
		super.onUnload();
	} //onUnload()

//-------------------------------------------------------------
	private void registerServices()
	{
		tftpClient = (TftpClient)SystemManager.getModuleForClass(TftpClient.class).getInterface(TftpClient.class);;
		// TFTP results are routed through a TftpMessageSink on this module's queue instead of
		// calling this object directly.
		tftpRequestHandle = (TftpResultSender)getQueueManager().createEndpoint(new TftpMessageSink(this),TftpListener.family);
		// AutomationUriListener reads this property on every push, so it must be fetched before
		// any push can arrive.
		webAccessProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.webaccess");
		// One proxy serves both the web access and the fully-registered properties, so
		// propertyChanged tells them apart by property name.
		propertyListenerProxy = (IPropertyListener$Proxy)getQueueManager().createEndpoint(new IPropertyListener$Dispatcher(this),IPropertyListener.propertyEventFamily);
		webAccessProperty.addListener(propertyListenerProxy);
		// These names are passed as the last argument of the server and client requestFile calls.
		automationJarName = "Automation.jar";
		automationClientJarName = "AutomationClient.jar";
		SystemManager.getPropertyManager().addListener( propertyListenerProxy,"device.settings.fullyregistered");
	}
//-------------------------------------------------------------
	private void unregisterServices()
	{
		SystemManager.getPropertyManager().removeListener(propertyListenerProxy,"device.settings.fullyregistered");
		getQueueManager().releaseEndpoint(tftpRequestHandle);
		if (webAccessProperty != null)
		{
			webAccessProperty.removeListener(propertyListenerProxy);
		}
		getQueueManager().releaseEndpoint(propertyListenerProxy);
		webAccessProperty = null;
		automationJarName = null;
		automationClientJarName = null;
		tftpClient = null;
	}

//-------------------------------------------------------------
  @Override
  public void propertyChanged(Property prop)
  {
		// Any exception, including reflection failures or a failed cast of the property, is
		// swallowed and logged only at DEBUG level.
		try
		{
	 		//Disable automation services if webAccess is disabled
			if (prop.getName().equals("device.settings.config.vendorconfig.webaccess"))
			{
				webAccessProperty = (BooleanProperty)prop;

				// Runs only if the manager class was loaded; turning web access back on does not
				// register anything again here.
				if (!webAccessProperty.getValue() && (automationManagerClass != null))
				{
					if (AutomationLog.isLoggable(LogLevel.NOTICE)) {AutomationLog.logger.notice(this.getClass().getName(),"?", "Stopping automation services");}
					// Reflection is needed because AutomationManager comes from the runtime class
					// loader; the null arrays select and call a method with no arguments.
					Method regMethod = automationManagerClass.getMethod("deregisterObjects", (Class[])null);
					regMethod.invoke(automationManager, (Object[])null);
				}
			}
			//Load automation jar only after the phone is fully registered...
			else if (prop.getName().equals("device.settings.fullyregistered"))
			{
				BooleanProperty fullyRegisteredProp = (BooleanProperty)prop;
				// Every true notification calls loadAutomationJars again; the class loader is
				// reused, but a new manager instance is created.
				if (fullyRegisteredProp.getValue())
				{
					//Load Automation service jars
					loadAutomationJars();
				}
			}
		}
		catch (Exception ex)
		{
			if (AutomationLog.isLoggable(LogLevel.DEBUG)) {AutomationLog.logger.logException(ex);}
		}

  } // propertyChanged()

//-------------------------------------------------------------
  @Override
  public void propertyAdded(Property prop){	}

//-------------------------------------------------------------
  @Override
  public void propertyRemoved(Property prop) {}

//-------------------------------------------------------------
	@Override
	public void transferComplete(final String sourceFileName,final String destFileName, final int errorCode)
	{
		String test = "";

		test = "\n***AutomationService::tftpRequest--" + "(SourceFileName:\"" + sourceFileName + "\"";
		test += (",DestFileName:\"" + destFileName + "\"");
		test += (",ErrorCode:" + errorCode);
		test += ")\n\n";

		if (AutomationLog.isLoggable(LogLevel.NOTICE)) {AutomationLog.logger.notice(this.getClass().getName(),"?", test);}

		// Only the destination name is passed on, because the server-or-client decision reads
		// markers in that name.
		handleTftpResponse(destFileName, errorCode);

	} // transferComplete()

//-------------------------------------------------------------
	//handleTftpResponse: Gets called when a TFTP transfer has finished
	//@params filename: the name of the downloaded file
	//@params errorcode: the TFTP result code
	private void handleTftpResponse(String filename, int errorcode)
	{
		//Check status.....
		StatusProperty statusProperty = null;

		try
		{
			if (AutomationLog.isLoggable(LogLevel.NOTICE)) {String test = "Filename is " + filename + "status:" + errorcode; 	AutomationLog.logger.notice(this.getClass().getName(),"?", test);}

			// TFTP result codes: 0 is success, and every failure case appends a localized phrase
			// plus the file name to the timestamped status messages property.
			switch (errorcode)
			{
				case 0 :
				{
					if (AutomationLog.isLoggable(LogLevel.NOTICE)) {String test = "Loaded file " + filename + " successfully "; 	AutomationLog.logger.notice(this.getClass().getName(),"?", test);}
					boolean requestClient = false;

					// Example: with needImageVerification true, a finished "Srv.jar" has no
					// "-AC-", so it counts as the server jar and the client is requested next;
					// "Srv-AC-1.jar" counts as the client and leads to the reset. Without
					// verification, the marker is "Client" instead. The client jar named in the
					// push counts as the client whatever its name, so it is fetched once.
					if (filename.indexOf("-AC-") == -1 && needImageVerification && !filename.equals(sourceClientFile))
					{
						requestClient = true;
					}

					else if (filename.indexOf("Client") == -1 && !needImageVerification && !filename.equals(sourceClientFile))
					{
						requestClient = true;
					}

					if (AutomationLog.isLoggable(LogLevel.NOTICE)) {AutomationLog.logger.notice(this.getClass().getName(),"?", "\n***AutomationService::handleTftpResponse--" + "(filename.indexOf(-AC-):" + filename.indexOf("-AC-") + ",filename.indexOf(Client)" + filename.indexOf("Client") +",needImageVerification:" + needImageVerification +",downloadAutoClient:" + requestClient + ")\n");}

					if (requestClient)
					{
						// Check for automation client jar
						//Server jar has been downloaded
						// Download client jar

						StringBuffer destServerFile = new StringBuffer("");

						//ServerFile, ClientFile from URI are the same as source file and dest file....
						destServerFile.append(sourceClientFile);

						String manipulatedSourceServerFile;
						// Example: dir "tests" and client "c.jar" give the source "tests/c.jar",
						// while an empty dir gives just "c.jar".
						if(sourceDir.equals(""))
						{
							manipulatedSourceServerFile = new String(sourceClientFile);
						}
						else
						{
							manipulatedSourceServerFile = new String(sourceDir + "/" + sourceClientFile);
						}

						String test = "";

						test = "\n***AutomationService::handleTftpResponse--";
						test += ("(SourceDir:\"" + sourceDir + "\"");
						test += (",SourceServerFile:\"" + sourceServerFile + "\"");
						test += (",SourceClientFile:\"" + sourceClientFile + "\"");
						test += (",ManipulatedSourceClientFile:\"" + manipulatedSourceServerFile + "\"");
						test += (",DestClientFile:\"" + destServerFile + "\"");
						test += ")\n\n";

						if (AutomationLog.isLoggable(LogLevel.NOTICE)) {	AutomationLog.logger.notice(this.getClass().getName(),"?", test);}


						//Get the automation client
						tftpClient.getFile(manipulatedSourceServerFile,destServerFile.toString(), tftpRequestHandle,false,needImageVerification, automationClientJarName);
					}

					else
					{
						//Automation client has been downloaded
						if (AutomationLog.isLoggable(LogLevel.NOTICE)) {AutomationLog.logger.notice(this.getClass().getName(),"?", "Successfully downloaded Automation jars, requesting hard reset of phone"); }
						// Both jars are present, so a hard reset is requested; the jars are not
						// loaded here, only in loadAutomationJars on the fully-registered event.
						ResetService resetService = (ResetService)SystemManager.getModuleForClass(NetworkRefresher.class);
						resetService.hardResetRequest2();
					}
				}
				break;

				case 2 : //File Not Found
				{
	 				if (AutomationLog.isLoggable(LogLevel.ERROR)) {String test = "File not found " + filename; AutomationLog.logger.error(this.getClass().getName(),"?", test); }
					// Each failure case looks up the status messages property and appends a
					// timestamped localized phrase followed by the file name.
					statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
					statusProperty.addTimestampedValue(Phrases.getPhrase(467)
																					+ " "
																					+ filename);
				}
				break;

				case 4: // Access violation
				{
       		if (AutomationLog.isLoggable(LogLevel.ERROR)) {String test = "Access Error " + filename;	AutomationLog.logger.error(this.getClass().getName(),"?", test);  }
					statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
					statusProperty.addTimestampedValue(Phrases.getPhrase(468)
																					+ " "
																					+ filename);
				}
				break;

				case 7 :   // Time out
				{
       		if (AutomationLog.isLoggable(LogLevel.ERROR)) {AutomationLog.logger.error(this.getClass().getName(),"?", "Time out error");}
					statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
					statusProperty.addTimestampedValue(Phrases.getPhrase(403)
																					+ " "
																					+ filename);
				}
				break;

				case 9:
				{
					if (AutomationLog.isLoggable(LogLevel.ERROR)) {String test = "CTL Not Found " + filename;	AutomationLog.logger.error(this.getClass().getName(),"?", test); }
					statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
					statusProperty.addTimestampedValue(Phrases.getPhrase(735)
																					+ " "
																					+ filename);
				}
				break;

				case 10:
				{
					if (AutomationLog.isLoggable(LogLevel.ERROR)) {String test = "Jar file Authorization failure " + filename;	AutomationLog.logger.error(this.getClass().getName(),"?", test); }
					statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
					statusProperty.addTimestampedValue(Phrases.getPhrase(755)
						+ " "
						+ filename);
				}
				break;

				case 11 : //Write error
				{
       		if (AutomationLog.isLoggable(LogLevel.ERROR)) {String test = "Couldn't write file " + filename;  AutomationLog.logger.error(this.getClass().getName(),"?", test);	}
					statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
					statusProperty.addTimestampedValue(Phrases.getPhrase(405)
																					+ " "
																					+ filename);
				}
				break;

				default : //unknown error
				{
					// Unknown result codes reuse the same phrase as the write error case.
					if (AutomationLog.isLoggable(LogLevel.ERROR)) {AutomationLog.logger.error(this.getClass().getName(),"?", "Default case");}
					statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
					statusProperty.addTimestampedValue(Phrases.getPhrase(405)
																					+ " "
																					+ filename);
				}
				break;
			}
		}

		catch (Exception ex)
		{
			// Failures such as a missing property or TFTP client are swallowed and logged only at
			// DEBUG level.
			if (AutomationLog.isLoggable(LogLevel.DEBUG)) {AutomationLog.logger.logException(ex);}
		}

	} //end handleTftpResponse



//-------------------------------------------------------------
	// This method loads automation service jars from flash into cache
	private void loadAutomationJars()
	{

		AutomationLog.logger.debug(this.getClass().getName(),"?","loadAutomationJars");
		String jarPath = null;
		try
		{
			// An empty path gives the flash root; File.list returns null when that is not a
			// readable directory, which the else branch reports.
			jarPath = FlashPaths.getFullPath(""); //Path to flash
			// Get the list of jars
			File fileDir = new File(jarPath);

			AutomationJarFilter filter = new AutomationJarFilter(this);

			// Which names are listed is decided by AutomationJarFilter, which is built on this
			// service.
			String [] listOfJars = fileDir.list(filter); //Get list of all jars under flash

			String automationJar = null;
			String automationClientJar = null;

			if(listOfJars != null)
			{
				// Only the first two listed entries are considered; File.list order is
				// unspecified, so with more matches, which two are used depends on the listing.
				for(int jarCount=0; jarCount < listOfJars.length; jarCount++)
				{
					if(AutomationLog.isLoggable(LogLevel.NOTICE)) {AutomationLog.logger.notice(this.getClass().getName(),"?",("Found Automation jar : " + listOfJars[jarCount]) );}

					// The AutomationClient test must come first, because "AutomationClient..."
					// also starts with "Automation" and would otherwise be taken as the server
					// jar.
					if((listOfJars[jarCount].startsWith("AutomationClient") ) && (jarCount < 2))
					{
						automationClientJar = new String(listOfJars[jarCount]);
					}

					else if( listOfJars[jarCount].startsWith("Automation") &&
												 (jarCount < 2))
					{
						automationJar = new String(listOfJars[jarCount]);
					}
				}

			} //if

			//If did not find any jars, nothing to do...
			else
			{
			      if(AutomationLog.isLoggable(LogLevel.NOTICE)) {AutomationLog.logger.notice(this.getClass().getName(),"?","Did not find Automation jars in FLASH... nothing to do...");}
			}

			//Move jars from flash to cache
			if( (null != automationJar) && (null != automationClientJar) )
			{
				String destServerJar = FlashPaths.cacheDir + automationJar;
				String destClientJar = FlashPaths.cacheDir + automationClientJar;

				String filename = new String("" + automationJar);
				String filenameC = new String("" + automationClientJar);

				// The bare names are moved to destinations prefixed with cacheDir; the full cache
				// paths are resolved afterwards for the class loader.
				FileCopier.moveFile(filename,destServerJar);
				FileCopier.moveFile(filenameC,destClientJar);

				if(AutomationLog.isLoggable(LogLevel.NOTICE)) {AutomationLog.logger.notice(this.getClass().getName(),"?","Successfully moved Automation jars to CACHE");}

				String cacheServerJarPath = FlashPaths.getFullPath(destServerJar);
				String cacheClientJarPath = FlashPaths.getFullPath(destClientJar);

				// The loader is created only once, so later calls reuse the classpath built on the
				// first call.
				if(automationClassLoader == null)
				{
					URL [] classpath = { new File (cacheServerJarPath).toURL(),
																new File (cacheClientJarPath).toURL() };

					// The parent is the system class loader, so standard delegation looks there
					// before the two jars.
					automationClassLoader = new URLClassLoader(classpath,ClassLoader.getSystemClassLoader());

					if ((automationClassLoader == null) && AutomationLog.isLoggable(LogLevel.ERROR) )
					{
						AutomationLog.logger.error(this.getClass().getName(),"?", "Could not load jar file");
					}

					if (AutomationLog.isLoggable(LogLevel.NOTICE)) {AutomationLog.logger.notice(this.getClass().getName(),"?", "Loader is fine");}
				}

		    // Runs on every call, so each fully-registered event creates a new manager through its
		    // no-argument constructor.
		    automationManagerClass = automationClassLoader.loadClass("cip.automation.AutomationManager");
			  automationManager = automationManagerClass.newInstance();
				if (AutomationLog.isLoggable(LogLevel.NOTICE)) {AutomationLog.logger.notice(this.getClass().getName(),"?", "Class is fine");}

				if ((automationManager == null) && AutomationLog.isLoggable(LogLevel.ERROR) )
				{
					AutomationLog.logger. error(this.getClass().getName(),"?", "Invalid jar file doesn't contain automation objects");
				}
			}
		} //try

		catch (Exception ex)
		{
			// Any failure in listing, moving or loading is logged whatever the level, unlike the
			// other handlers.
			AutomationLog.logger.logException(ex);
		} //catch
	} //loadAutomationJars( )


} // class AutomationService
