package cip.midp.storage;

import cip.io.FlashPaths;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Maps the files of installed MIDlet suites to host files (through cip.io.FlashPaths) and lists
 * and removes the suite folders.
 */
public final class PathResolver
{
	private PathResolver()
	{
	}

	/**
	 * @return the host path of a suite file
	 * @throws IOException if the suite folder cannot be created
	 */
	public static String resolve(SuiteFile file) throws IOException
	{
		String path = FlashPaths.resolve(file.getPath());
		File dir = new File(path).getParentFile();
		if(dir != null && !dir.isDirectory() && !dir.mkdirs())
			throw new IOException("Cannot create suite folder " + dir);
		return path;
	}

	/** @return the host folder of a suite (it may not exist) */
	public static File getFolder(SuiteDescriptor suite)
	{
		return new File(FlashPaths.resolve(suite.getPath() + "x")).getParentFile();
	}

	/** @return the suites that have a folder in flash */
	public static SuiteDescriptor[] list()
	{
		Vector result = new Vector();
		String[] vendors = getRoot().list();
		for(int i = 0; vendors != null && i < vendors.length; i++)
		{
			String[] names = new File(getRoot(), vendors[i]).list();
			for(int j = 0; names != null && j < names.length; j++)
				if(new File(new File(getRoot(), vendors[i]), names[j]).isDirectory())
					result.addElement(SuiteDescriptor.fromFolder(vendors[i], names[j]));
		}
		SuiteDescriptor[] suites = new SuiteDescriptor[result.size()];
		result.copyInto(suites);
		return suites;
	}

	/** Removes the folder of one suite with all its files. */
	public static void purge(SuiteDescriptor suite) throws IOException
	{
		delete(getFolder(suite));
		File vendor = getFolder(suite).getParentFile();
		String[] left = vendor.list();
		if(left != null && left.length == 0)
			vendor.delete();
	}

	/** Removes every installed suite from flash. */
	public static void purgeAll() throws IOException
	{
		delete(getRoot());
	}

	private static File getRoot()
	{
		return new File(FlashPaths.resolve(SuiteDescriptor.ROOT + "x")).getParentFile();
	}

	private static void delete(File f) throws IOException
	{
		File[] children = f.listFiles();
		for(int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		if(f.exists() && !f.delete())
			throw new IOException("Cannot delete " + f);
	}
}
