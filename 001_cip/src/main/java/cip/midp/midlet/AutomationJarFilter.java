/*
 * Accepts directory entries whose names begin with "Automation" and end with "jar", whatever the
 * directory.
 */
package cip.midp.midlet;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter for Automation jar files.
 */
final class AutomationJarFilter implements FilenameFilter
{
	@Override
	public boolean accept(File dir, String name)
	{
		return name.startsWith("Automation") && name.endsWith("jar");
	}
}
