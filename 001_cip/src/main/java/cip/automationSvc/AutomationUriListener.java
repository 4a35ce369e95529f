/*
 * Parses an "ActivateAutomation:" push URI of the form dir:serverFile:clientFile, stores the three
 * parts in the owning service and starts the TFTP download of the server jar. The service requests
 * the client jar itself when that download finishes. Every outcome is reported to the push request
 * with a result code.
 */
package cip.automationSvc;

import cip.logger.LogLevel;
import cip.push.PushRequest;

class AutomationUriListener implements cip.push.UriListener
{
	/**
	 * Its fields are written directly, so this listener and handleTftpResponse share state through
	 * the service.
	 */
	final AutomationService service;

	AutomationUriListener(AutomationService service)
	{
		this.service = service;
	}

 //--------------------------------------------------------------------------------------
	@Override
	public void handleUri(final String uri, final PushRequest request)
	{
		String	URI = null;
		int colon;
		// Clearing these first means a rejected URI never leaves values behind from an earlier
		// push.
		service.sourceDir = null;
		service.sourceServerFile = null;
		service.sourceClientFile = null;

		//If automation jars have already been loaded...
		if(service.automationClassLoader != null)
		{

			// A non-null class loader means jars were already loaded; as the reply says, new ones
			// are refused until the phone is reset.
			if(AutomationLog.isLoggable(LogLevel.NOTICE)) {AutomationLog.logger.notice(getClass().getName(),"?",
			                                                                          ("\n\n***AutomationService::UriListener::uriFired--" + "Automation JARs have been posted before. To post new Automation JARS, reset the phone."));
			}

			request.addItemResult(uri,"Automation JARS have been posted before!!! To post new Automation JARS, reset the phone.",6);
			return;
		}

		//Automation requires web access
	  boolean webAccessValue = service.webAccessProperty.getValue();
		// Uses the web access property fetched in registerServices, so a push before onLoad would
		// fail here.
		if (!webAccessValue)
		{
			request.addItemResult(uri,"Web Access disabled, No automation test allowed !!!", 6);
			return;
		}



		//Parse the URI to get the directory and filenames...
		colon = uri.indexOf(':');
		// Keeps the text after the first colon; for example,
		// "ActivateAutomation:tests:s.jar:c.jar" gives "tests:s.jar:c.jar".
		if (colon != -1)
		{
			URI = uri.substring(colon+1,uri.length());

			if(AutomationLog.isLoggable(LogLevel.NOTICE)) {AutomationLog.logger.notice(getClass().getName(),"?", ("\n***AutomationService::UriListener::uriFired--" + "(URI:\"" + URI + "\"" + ")" + "\n\n"));}
		}

		if (URI == null)
		{
			 //No URI ... return error...
			request.addItemResult(uri,"No Directory and filenames specified !!!", 3);
			return;
		}


		//Parse source directory ...
		colon = URI.indexOf(':');
		// Example: "tests:s.jar:c.jar" gives sourceDir "tests", and ":s.jar:c.jar" gives an empty
		// sourceDir.
		if (colon != -1)
		{
			service.sourceDir = URI.substring(0,colon);
		}

		//Parse server and client file names
		int colon2 = URI.indexOf(':',colon+1);
		// Any colons after the second one stay in the client name; for example, "d:s:c:x" gives
		// client "c:x". With no first colon, all three stay null.
		if (colon2 != -1)
		{
			service.sourceServerFile = URI.substring(colon+1,colon2);
			service.sourceClientFile = URI.substring(colon2+1,URI.length());
		}

		//An empty directory is ok, but the directory and both filenames must be present
		//... otherwise return error
		if((service.sourceDir == null) ||
				(service.sourceServerFile == null) ||
			  (service.sourceClientFile == null) )
		{
			//Warn user that only URI with correct number of parameter can be accepted
			request.addItemResult(uri,"No Directory or Filenames specifeid !!!", 3);
			return;
		}

		//The filenames also name the downloaded files in flash, so they must be plain file names
		if (!isPlainFileName(service.sourceServerFile) || !isPlainFileName(service.sourceClientFile))
		{
			// The filenames are also used as download destinations, so a rejected name stops the
			// request before anything is fetched.
			request.addItemResult(uri,"Invalid Filenames specified !!!", 3);
			return;
		}


		if (service.sourceDir != null)
		{
			String manipulatedSourceServerFile;

			// As in handleTftpResponse, an empty directory requests the bare file name instead of
			// one with a leading slash.
			if(service.sourceDir.equals("")) //If directory is empty
			{
				manipulatedSourceServerFile = new String(service.sourceServerFile);
			}
			else
			{
				manipulatedSourceServerFile = new String(service.sourceDir + "/" + service.sourceServerFile);
			}

			StringBuffer destServerFile = new StringBuffer("");
			destServerFile.append(service.sourceServerFile);


			String test = "";
			test = "\n***AutomationService::UriListener::uriFired--";
			test += ("(SourceDir:\"" + service.sourceDir + "\"");
			test += (",SourceServerFile:\"" + service.sourceServerFile + "\"");
			test += (",SourceClientFile:\"" + service.sourceClientFile + "\"");
			test += (",ManipulatedSourceServerFile:\"" + manipulatedSourceServerFile + "\"");
			test += (",DestServerFile:\"" + destServerFile + "\"");
			test += ")\n\n";

			if (AutomationLog.isLoggable(LogLevel.NOTICE)) {AutomationLog.logger.notice(getClass().getName(),"?", test);}

			// The reply below only means the download was started, not that it succeeded; the
			// result arrives later through transferComplete.
			service.tftpClient.getFile(manipulatedSourceServerFile,destServerFile.toString(),
																	service.tftpRequestHandle,false, AutomationService.needImageVerification,
																	service.automationJarName);
		}

		//If we get here, then we're starting automation test...
		request.addItemResult(uri,"Start Automation Testing !!!", 0);

	} // handleUri()

//-----------------------------------------------------------------------------------
	private static boolean isPlainFileName(String name)
	{
		// Rejects an empty name, any name containing a slash or backslash, and the names "." and
		// "..".
		return name.length() != 0 && name.indexOf('/') == -1 && name.indexOf('\\') == -1
				&& !name.equals("..") && !name.equals(".");
	}

//-----------------------------------------------------------------------------------
    @Override
    public void handleUriWithPriority(String uri, int priority, PushRequest request) { }
}
