package cip.props;

import cip.io.FilePaths;
import cip.logger.LogLevel;
import cip.pool.ObjectFactory;
import cip.system.ListenerManager;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.QueueManager;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.Timer2;
import cip.system.TimerListener;
import cip.xml.XmlDocument;
import cip.xml.XmlParseException;
import cip.xml.XmlParseMode;
import cip.xml.XmlParser;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Property is the base class for all other properties.
 */
public abstract class Property implements Persistable,
		IPropertyListener$Source {
	/**
	 * The name of the property.
	 */
	private String name;
	/** The PropertyStore */
	private PropertyStore thePropertyStore;
	/** Flag indicating whether the property will be persisted when stored. */
	private boolean isPersisted;
	/** Flag indicating whether the property has changed. */
	private boolean hasChanged;
	/** The property Id */
	private Object propertyId;
	/** The version number of the property. */
	private int version;

	// ///////////////////////////////////////////////////////////////////////

	/** Implementation of Timer Listener for Commit */
	private TimerListener theCommitTimerListener;

	/** Timer Dispatcher for Commit Timer */
	private ManagerListener theCommitTimerDispatcher;

	/** Queue handle of the Commit Timer, created with the first commit timer */
	QueueHandle commitEntry;

	/** The commit timer; the timer listener clears it when the timer ends */
	Timer2 commitTimer;

	/** Implementation of Timer Listener for Revert */
	private TimerListener theRevertTimerListener;

	/** Timer Dispatcher for Revert Timer */
	private ManagerListener theRevertTimerDispatcher;

	/** Queue handle of the Revert Timer, created with the first revert timer */
	QueueHandle revertEntry;

	/** The revert timer; the timer listener clears it when the timer ends */
	Timer2 revertTimer;

	/** The queue handles whose timers have ended; the listeners offer them back here */
	final LinkedList queue = new LinkedList();

	/** The validator of the property */
	protected ValidatorIF validator;

	/** An added error string */
	private String validateError;

	Object value;

	/** The QueueManager for this property */
	QueueManager queueManager;
	
	/** The ListenerManager that handles IPropertyListeners for this property. */
	private final ListenerManager listenerManager = new ListenerManager(
			IPropertyListener.class);

	private Provisional provisionalIF;

	private Defaultable defaultableIF;

	// Values used when notifying property listeners of changes.
	/** The value used to indicate a property addition. */
	private static final char ADDED = '0';

	/** The value used to indicate a property removal. */
	private static final char REMOVED = '1';

	/** The value used to indicate a property change. */
	private static final char CHANGED = '2';

	/**
	 * Protected constructor. Sets the defaults and creates the commit and
	 * revert timer listeners.
	 */
	protected Property() {
		// initialize properties
		name = null;
		thePropertyStore = null;
		isPersisted = false;
		hasChanged = false;
		propertyId = "";
		// -1 means no version has been read or written yet.
		version = -1;
		commitTimer = null;
		revertTimer = null;
		validator = AcceptAllValidator.INSTANCE;
		validateError = "";

		provisionalIF = new ProvisionalValue(this);
		
		defaultableIF = null;

		// create Timer Listener and Dispatcher
		theCommitTimerListener = new CommitTimerListener(this);
		// Dispatchers are built here, but proxies are created only when a timer starts, because
		// queueManager is set later.
		theCommitTimerDispatcher = new ManagerListener(theCommitTimerListener);

		theRevertTimerListener = new RevertTimerListener(this);
		theRevertTimerDispatcher = new ManagerListener(theRevertTimerListener);
	}

	/**
	 * Constructor setting the value of property.
	 * 
	 * @param value -
	 *            value of property
	 */
	protected Property(Object value) {
		this();
		this.value = value;
	}

	/** set the queue manager for this property */
	public final void setQueueManager(QueueManager queueManager) {
		this.queueManager = queueManager;
	}

	/** @return the queue manager of the property's timers, null until it is set */
	protected final QueueManager getQueueManager() {
		return queueManager;
	}

	/** start up the commit timer */
	protected final boolean startCommitTimer(long delay, int interval) {
		// Only one commit timer per property. While commitTimer is set, further calls return
		// false and start nothing; the timer listener clears it when the timer has ended or was
		// cancelled, and isCommitPending() clears it at once. The handle needs queueManager, so
		// setQueueManager must come first.
		if (commitTimer == null) {
			// create the handle from ourselves to our Timer Listener, or take it back from queue
			if (commitEntry == null) {
				commitEntry = (QueueHandle) queueManager.createEndpoint(
						theCommitTimerDispatcher, TimerListener.family);
			} else {
				queue.remove(commitEntry);
			}

			// An interval of 0 selects the Timer2 constructor without a repeat count.
			if (interval != 0) {
				commitTimer = new Timer2(commitEntry, delay,
						interval, "Property Commit Timer");
			} else {
				commitTimer = new Timer2(commitEntry, delay,
						"Property Commit Timer");
			}

			return true;
		}

		return false;
	}

	/** start up the revert timer */
	protected final boolean startRevertTimer(long delay, int interval) {
		// Same rules as the commit timer: once set, revertTimer blocks new revert timers.
		if (revertTimer == null) {
			if (revertEntry == null) {
				revertEntry = (QueueHandle) queueManager.createEndpoint(
						theRevertTimerDispatcher, TimerListener.family);
			} else {
				queue.remove(revertEntry);
			}

			if (interval != 0) {
				revertTimer = new Timer2(revertEntry, delay,
						interval, "Property Revert Timer");
			} else {
				revertTimer = new Timer2(revertEntry, delay,
						"Property Revert Timer");
			}

			return true;
		}

		return false;
	}

	/** shuts down the commit timer */
	protected final boolean cancelCommitTimer() {
		if (commitTimer != null) {
			commitTimer.cancel();

			return true;
		}

		return false;
	}

	/** shuts down the revert timer */
	protected final boolean cancelRevertTimer() {
		if (revertTimer != null) {
			revertTimer.cancel();

			return true;
		}

		return false;
	}

	/** cancels and drops a running commit timer; true if one was pending */
	protected final boolean isCommitPending() {
		if (commitTimer != null) {
			commitTimer.cancel();
			commitTimer = null;

			return true;
		}

		return false;
	}

	/** attach a property listener to this property */
	@Override
	final public void addListener(IPropertyListener listener) {
		listenerManager.addListener(listener, IPropertyListener.class);
	}

	/** detach a property listener from this property */
	@Override
	final public void removeListener(IPropertyListener listener) {
		listenerManager.removeListener(listener, IPropertyListener.class);
	}

	@Override
	final public void addListener(SystemListener listener, Class listenerClass) {
		// Listeners of any other class are ignored without error.
		if (listenerClass.equals(IPropertyListener.class)) {
			addListener((IPropertyListener) listener);
		}
	}

	@Override
	final public void removeListener(SystemListener listener, Class listenerClass) {
		if (listenerClass.equals(IPropertyListener.class)) {
			removeListener((IPropertyListener) listener);
		}
	}

	/**
	 * Get the property id
	 * 
	 * @return Returns the propertyId.
	 */
	public final Object getPropertyId() {
		return propertyId;
	}

	/**
	 * Set the property id.
	 * 
	 * @param propertyId
	 *            The propertyId to set.
	 */
	protected final void setPropertyId(Object propertyId) {
		this.propertyId = propertyId;
	}

	/**
	 * Get the property name
	 * 
	 * @return the name of this property.
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Set the name.
	 * 
	 * @param propertyName
	 *            The name to set.
	 */
	protected final void setName(String propertyName) {
		this.name = propertyName;
	}

	/**
	 * Get the property store.
	 * 
	 * @return the property store.
	 */
	protected final PropertyStore getPropertyStore() {
		return thePropertyStore;
	}

	/**
	 * Set the property store.
	 * 
	 * @param store -
	 *            the property store.
	 */
	protected final void setPropertyStore(PropertyStore store) {
		thePropertyStore = store;
	}

	/**
	 * Get the version of stored property
	 * 
	 * @return the property version of stored property.
	 */
	private final int getStoredVersion() {
		return version;
	}

	public final int getVersion() {
		// Until a read or write sets the version, this gives -1 - 1 = -2.
		return version - getDefaultClassVersion();
	}

	/**
	 * Set the current version.
	 * 
	 * @param propertyVersion -
	 *            the current version.
	 */
	public final void setVersion(int propertyVersion) {
		this.version = propertyVersion;
	}

	/**
	 * Set the value of the persistence flag.
	 * 
	 * @param isPersisted -
	 *            true if the property is persisted; otherwise false.
	 */
	protected final void setPersist(boolean isPersisted) {
		this.isPersisted = isPersisted;
	}

	/**
	 * Get the persisted state.
	 * 
	 * @return true if the property is persisted; otherwise false.
	 */
	public final boolean isPersisted() {
		return isPersisted;
	}

	/**
	 * Notify listeners that a property has been added.
	 */
	protected final void notifyAdded() {
		notifyListeners(ADDED);
	}

	/**
	 * Notify listeners that a property has be removed.
	 */
	protected final void notifyRemoved() {
		notifyListeners(REMOVED);
	}

	/**
	 * Notify listeners that a property has changed.
	 */
	protected final void notifyChanged() {
		notifyListeners(CHANGED);
	}

	/**
	 * Notify listeners of the specified type that they should take some
	 * action(s). The type of notification can be one of ADDED, REMOVED or
	 * CHANGED.
	 * 
	 * @param type -
	 *            the notification type.
	 */
	private final void notifyListeners(char type) {
		SystemListener[] listeners = listenerManager
				.getListeners(IPropertyListener.class);
		// Null entries in the listener array are skipped. Any type other than ADDED or REMOVED is
		// delivered as a change.
		for (int i = 0; i < listeners.length; i++) {
			IPropertyListener listener = (IPropertyListener) listeners[i];
			if (listener != null) {
				if (type == ADDED)
					listener.propertyAdded(this);
				else if (type == REMOVED)
					listener.propertyRemoved(this);
				else
					listener.propertyChanged(this);
			}
		}
	}

	/**
	 * Commits the property after the given delay.
	 */
	@Override
	public final void commit(long delay, int interval) {
		startCommitTimer(delay, interval);
	}

	@Override
	public final void commit(long delay) {
		commit(delay, 0);
	}

	@Override
	public final void cancelCommit() {
		cancelCommitTimer();
	}

	@Override
	public final void commit() {
		// Clears hasChanged even when nothing is stored, i.e. when not persisted or no store is
		// set.
		if (hasChanged) {
			if (isPersisted && thePropertyStore != null) {
				thePropertyStore.updateProperty(getPropertyId(), this);
			}

			hasChanged = false;
		}
	}

	public final void commitPropertyAndNotify() {
		// Forces a store even if nothing was marked changed. Listeners are notified after
		// commit(), so they see hasChanged() as false.
		hasChanged = true;

		commit();
		notifyChanged();
	}

	/**
	 * Reverts the property after the given delay.
	 */
	@Override
	public final void revert(long delay, int interval) {
		startRevertTimer(delay, interval);
	}

	@Override
	public final void revert(long delay) {
		revert(delay, 0);
	}

	@Override
	public final void cancelRevert() {
		cancelRevertTimer();
	}

	@Override
	public final void revert() {
		// Listeners are notified only if there was an unsaved change to revert.
		if (hasChanged) {
			if (isPersisted && thePropertyStore != null) {
				thePropertyStore.readProperty(getPropertyId(), this);
			}
			hasChanged = false;

			notifyChanged();
		}
	}

	/**
	 * Set the current validator of the property.
	 * 
	 * @param thePropertyValidator
	 *            property validator
	 */
	public final void setValidator(ValidatorIF thePropertyValidator) {
		validator = thePropertyValidator;
	}

	/**
	 * Read the property from the specified input stream.
	 * 
	 * @param in
	 *            the input stream.
	 * @throws IOException
	 *             if an I/O error occurs while reading the property.
	 */
	protected final void readProperty(DataInput in) throws IOException {
		setName(in.readUTF());
		setVersion(in.readInt());
		// a version mismatch is reported as a PropertyVersionException
		if (removeOnVersionMismatch()) {
			// The stored value includes the default class version, so both sides of the check add
			// it. A mismatch throws before the attributes are read, leaving the rest of this
			// record unread.
			if (getStoredVersion() != (getClassVersion() + getDefaultClassVersion()) ){
				throw new PropertyVersionException(name + " Versions do not match "
						+ getStoredVersion() + " " + (getClassVersion() + getDefaultClassVersion()));
			}
		}
		// The read order must mirror writeProperty: name, version, attributes, a flag, then the
		// default value's class name if the flag is true.
		readAttributes(in);
		if (in.readBoolean()) {
			getDefaultableIF().readDefaultValue(in);
		}
	}

	/**
	 * Writes the property to the specified output stream.
	 * 
	 * @param out
	 *            the output stream.
	 * @throws IOException
	 *             Thrown if an I/O error occurs while writing the property.
	 */
	protected final void writeProperty(DataOutput out) throws IOException {
		out.writeUTF(getName());
		// The stored version is the class version plus getDefaultClassVersion(), e.g. class
		// version 3 is written as 4 and getVersion() then returns 3.
		setVersion(getClassVersion() + getDefaultClassVersion());
		out.writeInt(getStoredVersion());
		writeAttributes(out);

		if (!getDefaultableIF().equals(defaultableIF)
				&& getDefaultableIF().getDefaultValue() != null) {
			out.writeBoolean(true);
			getDefaultableIF().writeDefaultValue(out);
		} else {
			out.writeBoolean(false);
		}
	}

	/**
	 * Writes the class of this object so it can be retrieved generically.
	 * 
	 * @param out
	 *            the output stream.
	 * @throws IOException
	 *             Thrown if an I/O error occurs.
	 */
	protected final void writeClass(DataOutput out) throws IOException {
		out.writeUTF(getClass().getName());
	}

	/**
	 * Marks the property as changed and notifies the listeners.
	 */
	@Override
	public final void setPropertyChanged() {
		hasChanged = true;
		notifyChanged();
	}

	final void setPropertyChanged(boolean hasChanged) {
		this.hasChanged = hasChanged;
	}

	/**
	 * Get the flag indicating whether the property has changed.
	 * 
	 * @return true if the property has changed; otherwise false.
	 */
	public final boolean hasChanged() {
		return hasChanged;
	}

	/**
	 * Initialize the property. Does nothing here; derived properties may
	 * override it.
	 */
	protected void initialize() {
	}

	/**
	 * Initializes the property once the property manager has named it and set
	 * its store and queue manager: initialize(), then updateLimit().
	 */
	final void init() {
		initialize();
		updateLimit();
	}

	/**
	 * Sets limits that depend on the property name. Does nothing here;
	 * derived properties may override it.
	 */
	public void updateLimit() {
	}

	/**
	 * Releases what the property holds. Called first by dispose(); derived
	 * properties override it and call super.release().
	 */
	protected void release() {
	}

	/**
	 * Cancels the timers, releases their queue handles and removes all property
	 * listeners. Derived properties may override this to clean up their own
	 * data.
	 */
	protected void dispose() {
		release();
		// A handle exists only once its first timer was started, so release is tied to the handle
		// being non-null.
		if (commitEntry != null) {
			if (commitTimer != null) {
				commitTimer.cancel();
			}
			queueManager.releaseEndpoint(commitEntry);
		}

		if (revertEntry != null) {
			if (revertTimer != null) {
				revertTimer.cancel();
			}
			queueManager.releaseEndpoint(revertEntry);
		}
		queue.clear();

		// Called last so that no listener is notified during the teardown above.
		listenerManager.unregisterClass(IPropertyListener.class);
		listenerManager.registerClass(IPropertyListener.class);
	}

	/**
	 * Get the base version of the class.
	 * 
	 * @return the version of the class.
	 */
	int getDefaultClassVersion() {
		return 1;
	}

	/**
	 * Defines if this property should be removed if the version of its class
	 * does not match the stored version. The default is for this property to
	 * return true.
	 * 
	 * @return true if the property should be removed on version mismatch.
	 */
	@Override
	public boolean removeOnVersionMismatch() {
		return true;
	}

	public void fromString(String str) {
		throw new PropertyFormatException("fromString not supported");
	}

	public Provisional getProvisionalIF() {
		return provisionalIF;
	}

	public Defaultable getDefaultableIF() {
		// Created lazily. DefaultableImpl is an inner class, so it shares this property's state.
		if (defaultableIF == null) {
			defaultableIF = this.new DefaultableImpl();
		}
		return defaultableIF;
	}

	public final String getValidateError() {
		return validateError;
	}

	public final void setValidateError(String error) {
		validateError = error;
	}

	private class DefaultableImpl implements Defaultable {
		private Object defaultValue;

		public void readDefaultValue(DataInput in) throws IOException {
			try {
				// If creation fails, the exception is only logged at debug level, and the previous
				// default is kept (null if none was set).
				defaultValue = ObjectFactory.createByName(in.readUTF(), Object.class);
			} catch (Exception e) {
				if (TraceDefaults.isEnabled(LogLevel.DEBUG)) {
					TraceDefaults.auxService.debug(getClass().getName(), "readDefaultValue", e.toString());
				}
			}
			getDefaultableIF().setDefaultValue(defaultValue);
		}
		public void writeDefaultValue(DataOutput out) throws IOException {
			// Only the class name is written. readDefaultValue rebuilds the default from that
			// name.
			out.writeUTF(getDefaultValue().getClass().getName());
		}
		public Object getDefaultValue() {
			return defaultValue;
		}

		public void setDefaultValue(Object defaultObj) {
			this.defaultValue = defaultObj;
		}

		public void resetToDefault() {
		}
	}

	/**
	 * User accessible system manager interface to search for properties.
	 * 
	 * @return whether a property with this key exists
	 */
	public static boolean propertyExists(String propertyKey) {
		return SystemManager.getPropertyManager().propertyExists(propertyKey);
	}

	/**
	 * User accessible system manager interface to get a property.
	 * 
	 * @return the property associated with this key
	 */
	public static Property getProperty(String propertyKey) {
		return SystemManager.getPropertyManager().getProperty(propertyKey);
	}

	/**
	 * User accessible system manager interface to add a property.
	 * 
	 * @param propertyKey -
	 *            the key to lookup property.
	 * @param property -
	 *            the property to add.
	 */
	public static void addProperty(String propertyKey,
			Property property) {
		SystemManager.getPropertyManager().addProperty(property, propertyKey);
	}

	/**
	 * User accessible system manager interface to add a property and specify
	 * whether the property is persisted.
	 * 
	 * @param propertyKey -
	 *            the key to lookup property.
	 * @param property -
	 *            the property to add.
	 * @param isPersisted -
	 *            true if the property is to be persisted; else false.
	 */
	public static void addProperty(String propertyKey, Property property,
			boolean isPersisted) {
		SystemManager.getPropertyManager().addProperty(property, propertyKey,
				isPersisted);
	}

	/**
	 * User accessible system manager interface to remove a property.
	 * 
	 * @param propertyId -
	 *            the key to lookup property.
	 */
	public static void removeProperty(String propertyId) {
		SystemManager.getPropertyManager().removeProperty(propertyId);
	}

	@Override
	final public Object getPersistentValue() {
		return value;
	}

	@Override
	final public boolean setPersistentValue(Object value) {
		return setPersistentValue(value, true);
	}

	final boolean setPersistentValue(Object value, boolean validate) {
		if (validate) {
			// A rejected value leaves the current value unchanged and sends no notification. An
			// accepted value marks the property changed and notifies listeners.
			if (validator.isValid(this, value)) {
				this.value = value;
				setPropertyChanged();

				return true;
			}
		} else {
			this.value = value;
			setPropertyChanged();

			return true;
		}

		return false;
	}

	/**
	 * Utility method for parsing an XML document file.
	 * 
	 * @param fileName
	 * @return XML Document, or null if the file is missing or cannot be parsed
	 */
	protected XmlDocument parseFile(String fileName) {
		XmlParser parser = new XmlParser(XmlParseMode.DEFAULT);

		XmlDocument xmlDoc = null;
		try {
			FileInputStream fil = new FileInputStream(FilePaths.resolve(fileName));
			if (fil != null) {
				xmlDoc = parser.parse(fil, true);
			}

		} catch (XmlParseException e) {
			// an unparsable file yields null
		} catch (FileNotFoundException e) {
			if (TraceDefaults.isEnabled(LogLevel.DEBUG)) {
				TraceDefaults.auxService.debug(getClass().getName(), "?",
						"Could not find file" + fileName);
			}
		}
		// Null when the file is missing or cannot be parsed. Callers must check for it.
		return xmlDoc;
	}

}
