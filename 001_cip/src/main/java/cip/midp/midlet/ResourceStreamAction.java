/*
 * Opens a MIDlet resource with privileges: MidletClassLoader.getResourceAsStream runs it through
 * AccessController.doPrivileged with the loader's saved access context, passing the requested name
 * for logging and the normalized path to look up.
 */
package cip.midp.midlet;

import cip.logger.LogLevel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.PrivilegedAction;

/**
 * Privileged action that opens a resource of a MIDlet class loader.
 */
class ResourceStreamAction implements PrivilegedAction
{
	final String resourceName;
	final String path;
	final MidletClassLoader loader;

	/**
	 * The third argument, though called originalName, receives the normalized path and becomes
	 * path; name is kept only for log text.
	 */
	ResourceStreamAction(MidletClassLoader loader, String name, String originalName)
	{
		this.loader = loader;
		this.resourceName = name;
		this.path = originalName;
	}
	@Override
	public Object run()
	{
		if(LogHolder.isLoggable(LogLevel.DEBUG)) LogHolder.debugLog.debug(this.getClass().getName(), "getResourceAsStream", resourceName + " ==> " + path);
		// URLClassLoader.findResource searches only this loader's own JAR URLs, not its parent.
		URL resourceUrl = loader.findResource(path);
		if(resourceUrl == null)
		{
			if(LogHolder.isLoggable(LogLevel.DEBUG)) LogHolder.debugLog.debug(this.getClass().getName(), "getResourceAsStream", "Resource not found: " + path);
		}
		InputStream i = null;
		try
		{
			if(resourceUrl != null)
				i = resourceUrl.openStream();
		}
		catch(IOException ion)
		{
			LogHolder.debugLog.logException(ion);
			if(LogHolder.isLoggable(LogLevel.DEBUG)) LogHolder.debugLog.debug(this.getClass().getName(), "getResourceAsStream", "Unable to open resource: " + path);
		}
		// Null when the resource is missing or cannot be opened; the IOException is logged rather
		// than thrown.
		return i;
	}
}
