package cip.midp.midlet;

import cip.comp.AppScreen;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentLink;
import cip.logger.LogLevel;
import cip.midp.rms.RecordStoreImpl;
import cip.midp.form.MidletWindowProvider;
import cip.midp.midletsuite.SuiteId;
import cip.midp.security.SecurityDomain;
import cip.midp.ui.DisplayAccessor;
import cip.system.QueueManager;
import cip.system.SystemThreadGroup;

import util.text.parse.descriptor.DescriptorSplitter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Container class for MIDlet related data
 */

public class MIDletContext
{
	// name from MIDlet-<n> descriptor
	public String				name;

	// icon from MIDlet-<n> descriptor
	public String				icon;

	// Class name from MIDlet-<n> descriptor
	public String				classname;

	// This is the ID of the suite this MIDlet runs in.
	private SuiteId             suite;

	// The loaded Midlet Class
	public Class                midletClass;

	// The MIDlet that implements MIDlet Lifecycle Callbacks
	public MIDlet               midlet;

	// The MidletLifecycle interface implementation
	public MidletLifecycle      accessor;

	// The HMVC component to the MIDlet's Display
	public ComponentLink        hmvcComponent;

	// The MIDlet's Display
	public Display              display;

	// The application proxy of this MIDlet
	public ApplicationProxy appProxy;

	// The app component backing this MIDlet
	public AppScreen            appComponent;

	// The queue manager for the message queue
	public QueueManager         messageQueue;

	// Reference to the messageQueue thread
	public Thread               messageQueueThread;

	// The thread group that the midlet executes in.
	public SystemThreadGroup    threadGroup;

	public String               description;

	// Reference to the DisplayAccessor for this MIDlet's app component
	public DisplayAccessor      displayAccessor;

	public boolean midletInstantiated = false;

	// The URL of the descriptor the MIDlet was launched from, or null
	public String               jadUrl;

	// The view definition (window and skin parts) of the MIDlet's screens
	public final MidletWindowProvider displayInfo = (MidletWindowProvider) MidletWindowProvider.INSTANCE;

	// The set of RecordStores used by this MIDlet
	private Set recordStores;

	// Weak references to the players the MIDlet made; those still open are closed when it ends
	public final Vector players = new Vector();



	/**
	 * Public constructor
	 *
	 * @param descriptor
	 *			  A descriptor string from the MIDlet-x property
	 *			  of the suite this MIDlet is running in.
	 */
	public MIDletContext(String descriptor)
	{
		parseDescriptor(descriptor);
	}


	/**
	 * Constructor for a MIDlet that runs.
	 *
	 * @param suite
	 *			  The suite the MIDlet belongs to.
	 * @param descriptor
	 *			  The MIDlet-x property of the MIDlet.
	 */
	public MIDletContext(SuiteId suite, String descriptor)
	{
		this(descriptor);
		this.suite = suite;
	}


	/**
	 * Level of a permission for this MIDlet: 0 allowed, 8 allowed with the user's consent,
	 * -1 denied.
	 *
	 * @param permission
	 *			  The name of the permission.
	 */
	public int checkPermissionLevel(String permission)
	{
		Object domain = threadGroup != null ? threadGroup.getSecurityDomain() : null;
		return domain instanceof SecurityDomain ? ((SecurityDomain) domain).getLevel(permission) : SecurityDomain.USER;
	}


	/**
	 * Add a RecordStoreImpl to the list of open RecordStoreImpls used by this MIDlet
	 *
	 * @object r
	 *		  The open RecordStoreImpl to add
	 */
	public void addRecordStore(RecordStoreImpl r)
	{
		if(null == recordStores) recordStores = new HashSet();
		boolean ResultFlag = recordStores.add(r);
		if(LogHolder.isLoggable(LogLevel.DEBUG))
		{
			LogHolder.debugLog.debug(this.getClass().getName(), "addRecordStoreImpl", ResultFlag ? "Add Successful" : "Already added");
		}
	}


	/**
	 * Remove a closed RecordStoreImpl from the list of RecordStoreImpls for this MIDlet
	 *
	 * @object r
	 *		  The closed RecordStoreImpl to remove.
	 */
	public void removeRecordStore(RecordStoreImpl r)
	{
		if(null != recordStores)
		{
			boolean ResultFlag = recordStores.remove(r);
			if(LogHolder.isLoggable(LogLevel.DEBUG))
			{
				LogHolder.debugLog.debug(this.getClass().getName(), "removeRecordStoreImpl", ResultFlag ? "Remove Successful" : "Already removed");
			}
		}
	}


	/**
	 * Checks to see if the passed RecordStoreImpl is not used by other Midlets.
	 *
	 * @param r
	 *			  The RecordStoreImpl to check the use of.
	 * @return boolean
	 *			  true if it's used by only one Midlet.  False otherwise.
	 */
	public boolean isExclusiveRecordStore(RecordStoreImpl r)
	{
		boolean exclusive = true;

		MIDletContext[] midlets = ErrorLogger.getMidlets();
		for(int i = 0; i < midlets.length; i++)
		{
			MIDletContext mid = midlets [i];
			if(mid != this)
			{
				if(null == mid.recordStores) continue;
				Iterator it = mid.recordStores.iterator();
				while(it.hasNext())
				{
					if(((RecordStoreImpl) it.next()) == r)
					{
						exclusive = false;
						break;
					}
				}
			}
		}

		return exclusive;
	}


	/**
	 * Tries to close all RecordStores used by this MIDlet.
	 * Tests for RecordStore exclusivity first.
	 */
	public void closeRecordStores()
	{
		if(null != recordStores)
		{
			Iterator it = recordStores.iterator();
			while(it.hasNext())
			{
				RecordStoreImpl r = (RecordStoreImpl) it.next();
				boolean exclusive = isExclusiveRecordStore(r);
				try
				{
					if(exclusive)
					{
						r.close(true);
						it.remove();
					}
					else
					{
						r.close(false);
					}
				}
				catch(Exception t)
				{
					LogHolder.debugLog.logException(t);
				}
			}
		}
	}


	/**
	 * Parse the descriptor string for this MIDlet.
	 *
	 * @param descriptor
	 *			  Descriptor string from MIDlet-x of suite this MIDlet
	 *			  is running in.
	 */
	private void parseDescriptor(String descriptor)
	{
		// [<name>,<icon-file>,<class-name>]

		if(descriptor == null)
			return;

		Vector tokens = DescriptorSplitter.split(descriptor);
		if(tokens.size() > 0)
		{
			name = (String) tokens.elementAt(0);
			if(tokens.size() > 1)
			{
				icon = (String) tokens.elementAt(1);
				if(icon.length() == 0)
				{
					icon = null;
				}
				if(tokens.size() > 2)
				{
					classname = (String) tokens.elementAt(2);
					if(classname.length() == 0)
					{
						classname = null;
					}
				}
			}
		}
	}


	/**
	 * Get the SuiteId for this MIDlet
	 *
	 * @return SuiteId
	 */
	public SuiteId getSuite()
	{
		return suite;
	}


	/**
	 * Call getBoolean() on this MIDlet's SuiteId
	 */
	public boolean getSuiteBoolean(String key)
	{
		return suite.getBoolean(key);
	}


	/**
	 * Call getInt on this MIDlet's SuiteId
	 */
	public int getSuiteInt(String key)
	{
		return suite.getInt(key);
	}


	/**
	 * Get a display key suitable for use with the Display manager
	 *
	 * @return String
	 */
	public String getDisplayKey()
	{
		return new StringBuilder().append(suite.getAttribute("MIDlet-Vendor")).
			append("/").
			append(suite.getAttribute("MIDlet-Name")).
			append("/").
			append(name)
			.toString();
	}


	/**
	 * Return a description of this MIDletInfo instance. This method is intended for debugging.
	 *
	 * @return A description of this MIDlet context.
	 */
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		buf.append("MIDletInfo: ");
		buf.append("\r\n  name = " + name);
		buf.append("\r\n  icon = " + icon);
		buf.append("\r\n  classname = " + classname);
		buf.append("\r\n  midletClass = " + midletClass);
		buf.append("\r\n  midlet = " + midlet);
		buf.append("\r\n  suite = " + suite);
		buf.append("\r\n  accessor = " + accessor);
		buf.append("\r\n  hmvcComponent = " + hmvcComponent);
		buf.append("\r\n  display = " + display);
		buf.append("\r\n  displayAccessor = " + displayAccessor);
		buf.append("\r\n  midletInstantiated = " + midletInstantiated);
		buf.append("\r\n  appProxy = " + appProxy);
		buf.append("\r\n  messageQueue = " + messageQueue);
		buf.append("\r\n  messageQueueThread = " + messageQueueThread);
		buf.append("\r\n  threadGroup = " + threadGroup);

		return buf.toString();
	}
}
