package cip.midp.midlet;

import cip.logger.LogLevel;
import security.filter.MemberFilter;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.util.HashSet;

/**
 * Specialized class loader for MIDlets.
 * <p/>
 * Classes whose names start with a system prefix are delegated to the parent ClassLoader. Other classes are looked up
 * in the MIDlet JAR and verified with the member filter; classes not found there are delegated to the parent.
 */
public class MidletClassLoader extends URLClassLoader
{
	URL[] jarUrls;
	String[] systemPrefixes;
	private MemberFilter memberFilter;
	private HashSet badClassNames = new HashSet();
	private PermissionCollection jarPermissions;
	private HashSet systemClassNames;
	private ClassLoader parentLoader;
	private AccessControlContext accessContext = AccessController.getContext();



	/**
	 * Constructor.
	 *
	 * @param classUrl               The location of the JAR file.
	 * @param systemPrefixes         The set of strings that can be used to distinguish between system classes and 
	 *                               MIDlet classes.
	 * @param systemClassNames       The names of the system classes.
	 * @param jarPermissions         The set of permisssions that this classloader grants to code loaded from the JAR file.
	 * @param memberFilter           The filter that verifies classes when they are loaded.
	 * @param parentLoader           The parent ClassLoader of this ClassLoader.
	 */
	public MidletClassLoader(URL[] classUrl, String[] systemPrefixes, String[] systemClassNames, PermissionCollection jarPermissions, MemberFilter memberFilter, ClassLoader parentLoader)
	{
		super(classUrl, parentLoader);
		this.jarUrls = classUrl;
		this.systemPrefixes = systemPrefixes;
		this.memberFilter = memberFilter;
		this.jarPermissions = jarPermissions;
		this.parentLoader = parentLoader;
		buildSystemClassNames(systemClassNames);
	}



	/**
	 * Builds the set of interned system class names.
	 */
	private void buildSystemClassNames(String[] systemClassArr)
	{
		HashSet systemClassNames = this.systemClassNames = new HashSet();
		for(int i = 0; i < systemClassArr.length; i++)
			systemClassNames.add(systemClassArr[i].intern());
	}


	/**
	 * Get permissions for given CodeSource
	 *
	 * @param codesource The CodeSource to get permissions for.
	 * @return The PermissionCollection that is assigned to given CodeSource.
	 */
	@Override
	protected PermissionCollection getPermissions(CodeSource codesource)
	{
		for(int i = 0; i < jarUrls.length; i++)
		{
			if(jarUrls[i].equals(codesource.getLocation()))
				return jarPermissions;
		}
		return super.getPermissions(codesource);
	}



	/**
	 * Find a class in the MIDlet JAR and verify it with the member filter.
	 *
	 * @param name The name of the requested class.
	 * @return The found class, or null if it is a system class or not in the JAR.
	 */
	private Class findJarClass(final String name) throws ClassNotFoundException
	{
		if(systemClassNames.contains(name))
			return null;

		for(final String element : systemPrefixes)
			if(name.startsWith(element))
			{
				if(LogHolder.isLoggable(LogLevel.DEBUG))
				{
					LogHolder.debugLog.debug(this.getClass().getName(),
										 "?",
										 "Requested class " + name + " is system class, defer to parent");
				}
				return null;
			}

		Class clazz = null;

		try
		{
			clazz = super.findClass(name);
		}
		catch(Exception e)
		{
			// this is acceptable here, the class can be found in the parentLoader
		}

		if(clazz == null)
		{
			if(LogHolder.isLoggable(LogLevel.DEBUG))
			{
				LogHolder.debugLog.debug(this.getClass().getName(), "?", "Couldn't find class " + name + " in MIDlet JAR.");
			}
			return null;
		}

		// Check all references against the member filter
		try
		{
			memberFilter.verify(clazz);
		}
		catch(Error e)
		{
			if(LogHolder.isLoggable(LogLevel.DEBUG))
			{
				LogHolder.debugLog.debug(this.getClass().getName(),
									 "?",
									 "Class " + name + " contained references to illegal members");
			}
			badClassNames.add(name);
			throw new ClassNotFoundException(e.getMessage());
		}

		return clazz;
	}


	/**
	 * Load a class.
	 *
	 * Classes that are not loaded yet are looked up in the MIDlet JAR first and then in the parent ClassLoader.
	 *
	 * @param name The name of the class.
	 * @param resolve Whether the class is resolved.
	 * @return The loaded class.
	 * @throws ClassNotFoundException If the class failed verification or was not found.
	 */
	@Override
	public synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException
	{
		name = name.intern();

		Class returnClass = null;

		// Refuse classes that failed verification before
		if(badClassNames.contains(name))
		{
			if(LogHolder.isLoggable(LogLevel.DEBUG))
			{
				LogHolder.debugLog.debug(this.getClass().getName(),
									 "?",
									 "Attempting again to load bad class " + name);
			}
			throw new ClassNotFoundException(name + " contains illegal member reference");
		}

		returnClass = findLoadedClass(name);

		if(returnClass == null)
		{
			returnClass = findJarClass(name);

			if(returnClass == null)
			{
				if(LogHolder.isLoggable(LogLevel.DEBUG))
				{
					LogHolder.debugLog.debug(this.getClass().getName(),
										 "?",
										 "Class " + name +
										 " not found in MIDlet JAR, delegating to parent");
				}
				returnClass = parentLoader.loadClass(name);
			}
			else
			{
				if(LogHolder.isLoggable(LogLevel.DEBUG))
				{
					LogHolder.debugLog.debug(this.getClass().getName(), "?", "Class loaded from MIDlet JAR " + name);
				}
			}
		}

		if(returnClass == null)
			throw new ClassNotFoundException(name);

		if(resolve)
			resolveClass(returnClass);
		return returnClass;
	}



	/**
	 * Get resources.
	 * 
	 * @param name The name of the resource.
	 */
	@Override
	public InputStream getResourceAsStream(String name)
	{
		// Class files are not served as resources
		if(name.endsWith(".class"))
			return null;

		String normalized = normalizeResourcePath(name);

		// Resource request is outside the MIDlet namespace
		if(normalized == null)
			return null;

		// Strip leading slash if it is here
		if(normalized.startsWith("/") ||
		   normalized.startsWith(File.separator))
		{
			normalized = normalized.substring(1);
		}

		return (InputStream) AccessController.doPrivileged(new ResourceStreamAction(this, name, normalized), accessContext);
	}


	/**
	 * Normalize resource path.
	 *
	 * @return The normalized path, or null if the path leaves the root.
	 */
	private String normalizeResourcePath(String resourceName)
	{
		String resourcePath = resourceName;
		int resourceLength = resourceName.length();
		int index;

		// remove any /./
		while((index = resourcePath.indexOf("/./")) >= 0)
			resourcePath = resourcePath.substring(0,index) + resourcePath.substring(index+2);

		// remove any /../
		while((index = resourcePath.indexOf("/../")) >= 0)
		{
			int leftIndex = resourcePath.lastIndexOf('/', index - 1);
			if(leftIndex >= 0 || index > 0)
				resourcePath = resourcePath.substring(0,Math.max(leftIndex, 0)) + resourcePath.substring(index+3);
			else
				return null;
		}

		// remove the terminal /..
		while(resourcePath.endsWith("/.."))
		{
			index = resourcePath.length() - 3;
			int leftIndex = resourcePath.lastIndexOf('/', index - 1);
			if(leftIndex >= 0)
				resourcePath = resourcePath.substring(0,leftIndex+1);
			else
				resourcePath = "";
		}

		// remove the terminal /.
		if(resourcePath.endsWith("/."))
			resourcePath = resourcePath.substring(0,resourcePath.length()-1);

		return resourcePath;
	}
}
