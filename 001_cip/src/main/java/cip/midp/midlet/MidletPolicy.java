package cip.midp.midlet;

import cip.logger.LogLevel;
import security.filter.MemberFilter;

import java.io.File;
import java.net.SocketPermission;
import java.net.URL;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.util.PropertyPermission;

/**
 * Policies related to the MIDP implementation.
 */
public final class MidletPolicy
{

	/** The profile MIDP version identifier */
    public static String midpVersion		= "2.0";

	/** The configuration CLDC version identifier */
    public static String cldcVersion		= "1.1";



	/**
	 * Defines the packages that are considered system packages. All class requests with names that start with these
	 * Strings are forwarded to the parent ClassLoader.
	 */
    static String[] systemPackages =
    {
    	"java.lang.",
    	"java.io.",
    	"java.util.",
    	"javax.microedition."
    };


	/** Defines the set that the MIDlet has available. */
	static PermissionCollection permissions = createPermissions();


	/**
	 * Defines the packages and classes that the MIDlet has access to.
	 */
	static MemberFilter memberFilter;



	/**
	 * The class names of the MemberFilterTable in dotted form.
	 */
	static String[] classNames;


	/**
	 * Initialize the MemberFilter used to verify referenced classes.
	 */
	public static void initMemberFilter()
	{
		if(memberFilter != null)
			return;

		//
		// Create MIDlet package policies
		memberFilter = new MemberFilter();
        for(int i = 0; i < MemberFilterTable.classPaths.length; i++)
        {
            memberFilter.add(MemberFilterTable.classPaths[i], MemberFilterTable.packageNames[i], MemberFilterTable.modes[i]);
        }
        memberFilter.seal();
	}


	/**
	 * Get the MemberFilter.
	 *
	 * @return The MemberFilter that contains the policies related to the MIDlets.
	 */
	public static MemberFilter getMemberFilter()
	{
		return memberFilter;
	}


	/**
	 * Get the class names that are created for the MemberFilterTable.
	 */
	private static String[] getClassNames()
	{
		if(classNames == null)
		{
			classNames = new String[MemberFilterTable.classPaths.length];
			for(int i = 0; i < classNames.length; i++)
			{
				classNames[i] = MemberFilterTable.classPaths[i].replace('/', '.');
			}
		}
		return classNames;
	}


	/**
	 * Create the set of permissions that is given to all MIDlets.
	 *
	 * @return The immutable Set of Permissions granted to MIDlets.
	 */
	private static PermissionCollection createPermissions()
	{
        PermissionCollection permissions = new Permissions();
        permissions.add(new SocketPermission("*", "listen,accept,connect"));
        permissions.add(new RuntimePermission("modifyThread"));
        permissions.add(new PropertyPermission("*", "read"));
        permissions.setReadOnly();
		return permissions;
	}


	/**
	 * Create a MIDletClassLoader.
	 *
	 * @return A MIDletClassLoader configured for the MIDlet.
	 * @see cip.midp.midlet.MidletClassLoader
	 */
	public static MidletClassLoader createClassLoader(final String[] jarPaths,
													  final MemberFilter filter,
													  final PermissionCollection permissions,
													  final ClassLoader parent)
	{
		URL[] jarUrls = new URL[jarPaths.length];
		try
		{
			for(int i = 0; i < jarPaths.length; i++)
				jarUrls[i] = (new File(jarPaths[i])).toURI().toURL();
		}
		catch(Exception mux)
		{
			if(LogHolder.isLoggable(LogLevel.NOTICE))
            {
                LogHolder.debugLog.notice("cip.midp.midlet.MIDPConfig", "?", "Unable to create MIDlet JAR URL");
            }
			return null;
		}
		return new MidletClassLoader(jarUrls, systemPackages, getClassNames(), permissions, filter, parent);
	}


	/**
	 * Create a MIDletClassLoader.
	 *
	 * @return A MIDletClassLoader configured for the MIDlet.
	 * @see cip.midp.midlet.MidletClassLoader
	 */
	public static MidletClassLoader createClassLoader(final String[] jarPaths,
													  final MemberFilter filter,
													  final ClassLoader parent)
	{
		return createClassLoader(jarPaths, filter, permissions, parent);
	}

}
