/*
 * Picks the automation jars out of a flash listing: files whose names start with the base name of
 * the service's automation jar ("Automation" of "Automation.jar") and end in ".jar", which covers
 * both the server jar and the client jar.
 */
package cip.automationSvc;

import java.io.File;
import java.io.FilenameFilter;

class AutomationJarFilter implements FilenameFilter
{
	final AutomationService service;

	AutomationJarFilter(AutomationService service)
	{
		this.service = service;
	}

	public boolean accept(File dir, String name)
	{
		String jar = service.automationJarName;
		String base = jar.substring(0, jar.lastIndexOf('.'));
		return name.startsWith(base) && name.endsWith(".jar") && new File(dir, name).isFile();
	}
}
