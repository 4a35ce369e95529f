package cip.service;

import cip.xml.XmlDocument;

public final class ServiceUtils
{
	static Class[] defaultClasses()
	{
		// Builds a new array on each call.
		return new Class[]{XmlDocument.class};
	}

	/**
	 * Always returns true.
	 * @param serviceClass class or interface
	 */
	static boolean isAllowed(final Class serviceClass)
	{
		return true;
	}

	static boolean isEnabled()
	{
		// Always true, so ServiceCache always fills its resource map.
		return true;
	}

	public static boolean isAvailable()
	{
		return true;
	}
}
