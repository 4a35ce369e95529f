package cip.midp.storage;

/**
 * A file in the storage folder of a MIDlet suite.
 */
public final class SuiteFile
{
	final SuiteDescriptor suite;
	final String name;

	/**
	 * @param suite the suite
	 * @param name the file name in the suite folder, for example "suite.jar"
	 */
	public SuiteFile(SuiteDescriptor suite, String name)
	{
		this.suite = suite;
		this.name = name;
	}

	/** @return the device path of the file */
	public String getPath()
	{
		return suite.getPath() + name;
	}

	@Override
	public String toString()
	{
		return getPath();
	}
}
