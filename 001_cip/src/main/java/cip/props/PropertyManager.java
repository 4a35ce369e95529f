package cip.props;

import cip.logger.LogLevel;
import cip.pool.GrowableQueue;
import cip.pool.ObjectCollection;
import cip.pool.ObjectQueue;
import cip.pool.PropertyList;
import cip.system.ComponentStatus;
import cip.system.ManagerListener;
import cip.system.NetworkRefresher;
import cip.system.QueueHandle;
import cip.system.QueueKey;
import cip.system.QueueProxy;
import cip.system.QueueTask;
import cip.system.SystemManager;
import cip.system.SystemModule;
import cip.system.Timer2;
import cip.system.TimerListener;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;

import javax.microedition.rms.RecordStoreException;

/**
 * The Property manager.  All persisted properties reside in a structure that
 * is managed internally by Property manager.
 */
public final class PropertyManager 
        extends SystemModule
        implements PropertyManagerServices, TimerListener 
{
    /**
     * All property names are inserted lower case
     */
    private TreeMap  properties     = new TreeMap();   /* map of strings to property objects  */

    /**
     * primaryStore holds properties added through addProperty and the records enumerated by
     * PropertyStoreFactory. nativeStore holds the native ones. Only properties bound to
     * primaryStore can be removed.
     */
    private PropertyStore primaryStore = null;
    private PropertyStore nativeStore  = null;

    private PropertyManagerWorker worker;
    private ManagerListener  managerListener;

    private Timer2  flushTimer;

    private QueueHandle queueHandle;
    
    /**
     * Set by the constructor. The static enQueue and isBusy dereference it, so they must not run
     * before an instance exists.
     */
    static PropertyManager instance;
    /**
     * Created in onLoad and closed in onUnload. enQueue skips posting once it is closed.
     */
    static GrowableQueue messageQueue;
        
    private ObjectCollection listeners = new PropertyList();
    
    private QueueProxy queueProxy;
    ComponentStatus busyChecker = null;
    private NetworkRefresher serviceBinder;
    
    public PropertyManager() {
    	super();
        instance = this;
    }
    
    @Override
    protected boolean onPreload() {
        // Traces are registered and this manager is published to SystemManager before the tree is
        // built. If this returns false, because the base preload failed or buildTree failed, the
        // queue handle and flush timer are never created.
        boolean initOk = super.onPreload();
        if (initOk) {
            TraceDefaults.logService.register(
                TraceDefaults.propertiesTrace, 
                TraceDefaults.traceListener);
            TraceDefaults.logService.register(
                TraceDefaults.configTrace,     
                TraceDefaults.traceListener);

            TraceDefaults.logService.register(
                TraceDefaults.lastOutOfServiceTrace, 
                TraceDefaults.traceListener);

            SystemManager.setPropertyManager(this);
            
            NativePropertyManager.init();
	        
	        if (!buildTree()) {
	            if (TraceDefaults.isEnabled(LogLevel.ERROR)) {
	                String message = "BUILD TREE FAILED! Can't load Module.";
	                TraceDefaults.auxService.error(getClass().getName(), "?", message);
	            }
	            
	            initOk = false;
	        }
	        else {
	            managerListener = new ManagerListener(this);
	            queueHandle = (QueueHandle) getQueueManager().
	                createEndpoint(managerListener, TimerListener.family);
	            // Flush timer with a 30000 ms (30 s) interval, created on the handle made for
	            // managerListener just above.
	            flushTimer = new Timer2(queueHandle, 30000L, "PropertyManager.onPreLoad");
	        }
        }

        return initOk;
    }
    
    @Override
    protected boolean onLoad() {
        // The queue exists before the worker starts, and both exist before anything can post
        // through enQueue.
        worker = new PropertyManagerWorker(this,this);
		messageQueue = new GrowableQueue("PropertyManager",10,10, worker);
		worker.start();
        
		// The parser objects are not kept, so whatever they do happens during construction.
		new ManifestParser("manifest.xml", true);
		new ManifestParser("targetManifest.xml", true);
		new ManifestParser("callControlManifest.xml", true);
        
        // timerFired, and flushProperties through it, use serviceBinder to request a hard reset
        // after a failed flush.
        serviceBinder = (NetworkRefresher)
        	SystemManager.getModuleForClass(NetworkRefresher.class)
				.getInterface(NetworkRefresher.class);
        queueProxy = (QueueProxy) 
        	getQueueManager().createEndpoint(new QueueTask(queueKey), QueueKey.family);
        serviceBinder.subscribe(queueProxy);
        return true;
    }
    
    @Override
    protected void onUnload() {
        super.onUnload();

        // The queue is closed and the worker shut down first, so enQueue stops posting while the
        // final commit runs.
        messageQueue.close();        
        worker.shutDown();

        try {            
            // flush all persistable in memory properties;
            Enumeration enumeration = getProperties("device.*");
            while (enumeration.hasMoreElements()) {
                Property prop = (Property) enumeration.nextElement();
                if (prop.isPersisted() && prop.isCommitPending()) {
                    prop.commit();
                }
                prop.dispose();
            }
        } catch (PropertyException e) {
            if(TraceDefaults.isEnabled(LogLevel.INFO)) {
                TraceDefaults.auxService.logException(e);
            }
        }       
        if(primaryStore!=null) {
            primaryStore.rebuild();
        }
        getQueueManager().releaseEndpoint(queueHandle);
        
        TraceDefaults.logService.unregister(TraceDefaults.propertiesTrace);
        TraceDefaults.logService.unregister(TraceDefaults.configTrace);
        TraceDefaults.logService.unregister(TraceDefaults.lastOutOfServiceTrace);
    }
    
    /**
     * All Persisted properties reside in a RMS.  This operation must
     * flush that RMS to non-volatile storage.
     */
    @Override
    public void timerFired(Timer2 timer) {
        if(primaryStore!=null) {
            // This is the same monitor that RmsPropertyStore's synchronized methods take, so a
            // flush cannot interleave with a save, update or removal on that store.
            synchronized (primaryStore) {
                // Nothing is written if no change happened since the last flush.
                if (primaryStore.isDirty()) {
                    try {
                        primaryStore.flush();
                    }
                    catch (RecordStoreException e) {
                        if (TraceDefaults.isEnabled(LogLevel.ERROR)) {       
                            String message = 
                                "Exception flushing RMS." +
                                e.toString() +
                                "deleting primary RMS" + 
                                " and requesting hardreset to load backup RMS.";   
                            TraceDefaults.auxService.error(
                                "PropertyManager", 
                                "timerFired", 
                                message);
                        }
                        // After a failed flush the store is deleted through setBackupMode(false)
                        // and a hard reset is requested. dirty stays set because flush threw
                        // before clearing it.
                        primaryStore.setBackupMode(false);
                        serviceBinder.hardResetRequest2();
                    }
                }
            }
        }
    }

    @Override
    public void timerCanceled(Timer2 timer) {
        // won't do anything
    }
    
    /**
     * Loads the native and the persisted properties into the
     * property tree.
     */
    private boolean buildTree() {
        // build native property store.  
		nativeStore = new NativePropertyStore();
		if(nativeStore!=null) {
		    // Native properties load first. If the primary store then yields the same name, put
		    // replaces the native entry.
		    NativePropertyStore$myEnumeration objEnum = new NativePropertyStore$myEnumeration();
		    if(objEnum!=null) {
		        loadProperties(objEnum, nativeStore);
		    }
		    else {
		        if(TraceDefaults.isEnabled(LogLevel.WARN)) {
		            TraceDefaults.auxService.warn(
		                    getClass().getName(), 
		                    "?", 
		                    "Could not create native property store enumeration." );
		        }
		        return false;
		    }
		}
		else {
		    if(TraceDefaults.isEnabled(LogLevel.WARN)) {
		        TraceDefaults.auxService.warn(
		                getClass().getName(), 
		                "?", 
		                "Could not create native property store" );
		    }
		    return false;
		}
		
		// build set of persisted properties
		primaryStore = PropertyStoreFactory.createStore();
		
		// A failed open is retried once after rebuildRecordStore. A second failure fails the whole
		// preload.
		boolean open = primaryStore.open();
		if(!open) {
		    rebuildRecordStore();
		    if(!primaryStore.open()) {
		        if(TraceDefaults.isEnabled(LogLevel.WARN)) {
		            TraceDefaults.auxService.warn(
		                    getClass().getName(), 
		                    "?", 
		                    "Could not create property store" );
		        }
		        
		        return false;
		    }
		}
		
		// Keys come from PropertyStoreFactory but are read and deleted through primaryStore, so
		// they must be keys that store accepts.
		Enumeration objEnum = PropertyStoreFactory.enumerateStores(); 
		if(objEnum!=null) {
		    loadProperties(objEnum, primaryStore);
		}
		else {
		    if(TraceDefaults.isEnabled(LogLevel.WARN)) {
		        TraceDefaults.auxService.warn(
		                getClass().getName(), 
		                "?", 
		                "Could not create property store enumeration" );
		    }		
		    return false;
		}	

		return true;
    }
    
    @Override
    public boolean propertyExists(String name) {
        // Returns false both for a null or empty name and for an unknown one. The lookup is
        // case-insensitive.
        synchronized(PropertyManager.class) {
	        boolean result = false;
	        try {
	            this.getProperty(name);
	            result = true;
	        }
	        catch(InvalidPropertyNameException e) {
	            if(TraceDefaults.isEnabled(LogLevel.DEBUG)) {
	                TraceDefaults.
		            auxService.debug(getClass().getName(),
		                    "?", 
		                    "Invalid Property Name: " + e.toString());
	            }
	        }
	        catch (NoSuchPropertyException e) {
                if(TraceDefaults.isEnabled(LogLevel.DEBUG)) {
                    TraceDefaults.
                    	auxService.debug(getClass().getName(),
                        "?", 
                        "No such Property Name: " + e.toString());
                } 
            }
	        
	        return result;
        }
    }
    
    /** 
     * Finds the specified property.  If the property does not exist then an 
     * exception is thrown.
     * 
     * @param name
     *      The property name to look up.
     *      
     * @throws InvalidPropertyNameException
     *      Thrown if the name is null or empty.
     *      
     * @throws NoSuchPropertyException
     *      Thrown if the property does not exist.
     */ 
    @Override
    public Property getProperty(String name) {
        synchronized(properties) {
            Property prop = null;
            if(name==null||name.length()==0) {
                throw new InvalidPropertyNameException("Property name cannot be of 0 length");
            }
            
            // Map keys are lower case, so "Device.X" finds "device.x".
            String nname = name.toLowerCase();
            prop = (Property)properties.get(nname);
            if(prop==null) {
                throw new NoSuchPropertyException("Property \""+nname+"\" does not exist");
            }
            return prop;
        }
    }
    
    
    @Override
    public Enumeration getProperties(String name) {
        synchronized(properties) {
            if(name==null||name.length()==0) {
                throw new InvalidPropertyNameException("Property name cannot be of 0 length");
            }
            
            // This is a prefix match. One trailing '*' is dropped, and the rest is treated as a
            // prefix with or without it, so "device.a" also returns "device.ab". If nothing
            // matches it throws NoSuchPropertyException, which the commit, revert and remove
            // callers pass on.
            if(name.endsWith("*")) {
                name = name.substring(0,name.length()-1);
            }
            String nname = name.toLowerCase();
            // tailMap starts at the first key not below the prefix. All keys with that prefix
            // follow contiguously in sorted order, so the first non-match ends the scan. For
            // example, prefix "device.b" yields "device.b1" and "device.b2", then stops at
            // "device.c".
            Iterator iterator = properties.tailMap(nname).values().iterator();
            ObjectCollection matches = new PropertyList();
            
            Property prop;
            while(iterator.hasNext()) {
                prop = (Property)iterator.next();
                if(!prop.getName().startsWith(nname)) {
                    break;
                }
                matches.add(prop); 
            }
            
            if(matches.size()==0) {
                throw new NoSuchPropertyException("No Property matches \""+nname+"\"");
            }
            
            // Callers walk a separate list filled under the lock, so removing map entries while
            // enumerating does not disturb it.
            return new QueueEnumeration(this, matches.iterator());    
        }
    }
    
    /**
     * Adds a non-persisted property with a default value.
     * 
     * @param pt
     *      The new property to add.
     *      
     * @param name
     *      The name to associate with the property.  It must start with
     *      "device.", otherwise an exception is thrown.
     *      
     * @param defaultValue
     *      The default value for the property.
     *      
     * @throws InvalidPropertyNameException
     *      Thrown if the property name already exists or is malformed.
     */ 
    @Override
    public void addProperty(Property pt, String name, Object defaultValue) {
        addProperty(pt,name,false,defaultValue);
    }
   
    /**
     * Persists the property in the primary store.
     */
    private void storeProperty(Property pt) {
        // A null id means the save failed, and one retry follows rebuildRecordStore. If the retry
        // also fails, the property is still flagged persisted, with id Integer -1.
        Object oid = primaryStore.saveProperty(pt);
        if(oid!=null) {
            pt.setPropertyId(oid);
            pt.setPersist(true);
        }
        else {
            rebuildRecordStore();
            oid = primaryStore.saveProperty(pt);
            if(oid!=null) {
                pt.setPropertyId(oid);
                pt.setPersist(true);
            }
            else {
                if(TraceDefaults.isEnabled(LogLevel.DEBUG)) {
                    TraceDefaults.
                    	auxService.debug(getClass().getName(),
                        "?", 
                        "ERROR ADDING "+pt+" After rebuilding the RMS");
                } 
                pt.setPropertyId(new Integer(-1));
                pt.setPersist(true);
            }
        }
    }

    /**
     * Adds a non-persisted property.
     * 
     * @param prop
     *      The new property to add.
     *      
     * @param name
     *      The name to associate with the property.  It must start with
     *      "device.", otherwise an exception is thrown.
     *      
     * @throws InvalidPropertyNameException
     *      Thrown if the property name already exists or is malformed.
     */ 
    @Override
    public void addProperty(Property prop, String name) {
        addProperty(prop,name,false);
    }

    private void rebuildRecordStore() {
        // TODO: solve this problem;
        if(TraceDefaults.isEnabled(LogLevel.DEBUG)) {
            TraceDefaults.
            	auxService.debug(getClass().getName(),
                "?", 
                "Rebuilt RecordStore");
        }
    }

    /**
     * Adds a property.
     * 
     * @param prop
     *      The new property to add.
     *      
     * @param name
     *      The name to associate with the property.  It must start with
     *      "device.", otherwise an exception is thrown.
     *      
     * @param persist
     *      If the property is to be made persistant or not.
     *      
     * @throws InvalidPropertyNameException
     *      Thrown if the property name already exists or is malformed.
     */ 
    @Override
    public void addProperty(Property prop, String name, boolean persist) {
        synchronized(properties) {
            // The duplicate check is case-insensitive. The "device." prefix, though, is tested on
            // the name as given, so "DEVICE.x" is rejected.
            Object oldProp = properties.get(name.toLowerCase());
            if(oldProp!=null)
                throw new InvalidPropertyNameException("Property \""+name+"\" already exists");
            if(!name.startsWith("device."))
                throw new InvalidPropertyNameException("Name must begin with \"device.\"");
            
            name = name.toLowerCase();
            prop.setName(name);
            
            prop.setVersion(prop.getClassVersion()+prop.getDefaultClassVersion());
            prop.setPropertyStore(primaryStore);
            prop.setQueueManager(getQueueManager());
            prop.init();
            properties.put(name,prop);
            
        }
        // Persisting, listener attachment and notifyAdded run after the lock is released. The
        // store id is assigned before notifyAdded reaches any listener.
        if(persist) {
           storeProperty(prop);
        }
        attachMatchingListeners(prop);
        prop.notifyAdded();
    }
    
    /**
     * Adds a property with a default value.
     * 
     * @param prop
     *      The new property to add.
     *      
     * @param name
     *      The name to associate with the property.  It must start with
     *      "device.", otherwise an exception is thrown.
     *      
     * @param persist
     *      If the property is to be made persistant or not.
     *      
     * @param defaultValue
     *      The default value for the property.
     *      
     * @throws InvalidPropertyNameException
     *      Thrown if the property name already exists or is malformed.
     */ 
    @Override
    public void addProperty(Property prop, String name, boolean persist, Object defaultValue) {
        // The default is set before the name checks, so it is applied even when addProperty then
        // throws.
        prop.getDefaultableIF().setDefaultValue(defaultValue);
        addProperty(prop,name,persist); 
    }
    
    /**
     * Removes a property from the property list.
     * 
     * @param name
     *  Name of the property to remove.
     *  
     * @throws NoSuchPropertyException
     *  Thrown if the property does not exist.
     *      
     * @throws InvalidPropertyTypeException
     *      Thrown if the property is not deleteable.
     *      
     */
    @Override
    public void removeProperty(String name) {
        // Case-insensitive. The map lock is held through the delegated removal.
        synchronized(properties) {
            Property prop = null;
            name = name.toLowerCase();
            prop = (Property)properties.get(name);
            if(prop==null) {
                throw new NoSuchPropertyException("Property \""+name+"\" does not exist");
            }
            removeProperty(prop);
        }
    }

    
    /**
     * Removes a property from the property list.  
     * 
     * @param prop
     *  Property to remove.
     *  
     * @throws InvalidPropertyTypeException
     *  Thrown if the property type does not support deletion
     *  
     */
    @Override
    public void removeProperty(Property prop) {
        
        // Only properties bound to primaryStore can be removed; native ones throw
        // InvalidPropertyTypeException. The persisted record is deleted before notifyRemoved and
        // dispose.
        if(prop.getPropertyStore().equals(primaryStore)) {
            synchronized(properties) {
                properties.remove(prop.getName());
            }
            
            if(prop.isPersisted()) {
                primaryStore.removeById(prop.getPropertyId());
            }

            prop.notifyRemoved();
            prop.dispose();
        }
        else {
            throw new InvalidPropertyTypeException
                ("Property \""+prop.getName()+
                        "\" is of a type that cannot be deleted");
        }
    }
            
    /**
     * Removes the set of properties matching a wildcard name form.
     * 
     * @param name
     *      Property name.  Use wildcard to indicate all properties of matching 
     *      that name form.
     *      
     * @throws NoSuchPropertyException
     *      Thrown if the property does not exist.
     *
     */
    @Override
    public void removeProperties(String name) {
        // Non-removable properties in the match are skipped silently, so a wildcard removes only
        // primaryStore properties.
        Enumeration properties = getProperties(name);
        while (properties.hasMoreElements()) {
            Property prop = (Property) properties.nextElement(); 
            try {
                removeProperty(prop);
            }
            catch (InvalidPropertyTypeException pte) {
                /* do nothing, non-removable propery */   
            }
        }
    }
    
    
    @Override
    public void commit(String propertyNames) {
        Enumeration properties = getProperties(propertyNames);
        while (properties.hasMoreElements()) {
            Property prop = (Property) properties.nextElement(); 
            prop.commit();
        }
    }
    
   
    
	/**
	 * Starts each matching property's commit timer. commit(name, delay) passes period 0.
	 */
	@Override
	public void commit(String name, long delay, int period) {
        Enumeration properties = getProperties(name);
        while (properties.hasMoreElements()) {
            Property prop = (Property) properties.nextElement(); 
            prop.startCommitTimer(delay, period);
        }
	}

	/**
	 * Commits the matching properties after a delay.
	 * 
	 * @param name
	 * 
	 * @param delay
	 *            The amount time in millisecs before the commit is scheduled
	 * 
	 * @throws NoSuchPropertyException
	 *             Thrown if the property does not exist.
	 */
    @Override
    public void commit(String name, long delay) {
        commit(name, delay, 0);
    }
    
    @Override
    public void cancelCommit(String name) {
        Enumeration properties = getProperties(name);
        while (properties.hasMoreElements()) {
            Property prop = (Property) properties.nextElement(); 
            prop.cancelCommitTimer();
        }
    }

    /**
     * Flushes the primary store to permanent storage.
     */
    @Override
    public void flushProperties() {
        // Flushes synchronously on the caller's thread, with the same failure handling as the
        // timer path, including the hard-reset request.
        timerFired(flushTimer);        
    }

    @Override
    public void revert(String name) {
        Enumeration properties = getProperties(name);
        while (properties.hasMoreElements()) {
            Property prop = (Property) properties.nextElement(); 
            prop.revert();
        }
    }
    
    /**
     * Schedules a revert of the matching properties.
     * 
     * @param delay
     *      The amount time in millisecs before the revert is scheduled
     * 
     * @param period
     *      The amount time in milliseconds between refreshes. 
     *      
     * @throws NoSuchPropertyException
     *      Thrown if the property does not exist.
     */
    @Override
    public void revert(String name, long delay, int period) {
        Enumeration properties = getProperties(name);
        while (properties.hasMoreElements()) {
            Property prop = (Property) properties.nextElement(); 
            prop.startRevertTimer(delay, period);
        }
    }
    
    @Override
    public void revert(String name, long delay) {
        revert(name, delay, 0);
    }

    @Override
    public void cancelRevert(String name) {
        Enumeration properties = getProperties(name);
        while (properties.hasMoreElements()) {
            Property prop = (Property) properties.nextElement(); 
            prop.cancelRevertTimer();
        }
    }

    /**
     * Sets whether the matching properties are persisted.
     * <p>
     * If 'persist' is true then each non-persisted property is stored
     * in the primary store.
     * <p>
     * If 'persist' is false then each persisted property is removed
     * from the primary store.
     * 
     * @param name
     *      Device property name.
     *      
     * @param persist
     *      Is the property to be persisted to NV memory.
     *      
     * @throws NoSuchPropertyException
     *      Thrown if the property does not exist.
     */
    @Override
    public void setPersistProperty(String name, 
    							   boolean persist) {
        // Acts only on a change of state: it stores a non-persisted property or removes a
        // persisted one, and leaves matches already in the requested state alone. A removed
        // record's id becomes the empty string.
        Enumeration properties = getProperties(name);

        while (properties.hasMoreElements()) {
            Property prop = (Property) properties.nextElement();
            if(!prop.isPersisted() && persist) {
                storeProperty(prop);
            }
            else {
                if(prop.isPersisted() && !persist) {
                    primaryStore.removeById(prop.getPropertyId()); 
                    prop.setPropertyId("");
                    prop.setPersist(false);
                }
            }
        }
    }
    
    

	/**
	 * Records the key "device." without '*'. Properties added afterwards whose names start with it
	 * get the listener through attachMatchingListeners.
	 */
	@Override
	public void addListener(IPropertyListener listener) {
        addListener(listener, "device.");
    }

	@Override
	public void addListener(IPropertyListener listener, String propertyName) {
        Property prop = null;
        // A wildcard attaches the listener to current matches now and records the prefix minus
        // '*', so later additions with that prefix get it too.
        if(propertyName.endsWith("*")) {
            try {
                Enumeration enumeration = getProperties(propertyName);
                while(enumeration.hasMoreElements()) {
                    prop = (Property)enumeration.nextElement();
                    prop.addListener(listener);
                }
            }
            catch (PropertyException e) {
                if(TraceDefaults.isEnabled(LogLevel.INFO)) {
                    TraceDefaults.
                    	auxService.info(getClass().getName(),
                        "?", 
                        "Invalid Property Name: " + e.toString());
                }
            }         
            
            // remember that you asked for a group all under pattern
            String nnName = propertyName.substring(0,propertyName.length()-1);
            PropertyKey key = 
                new PropertyKey(this,listener, nnName);
            listeners.add(key);

        }
        else {
	        // The key is recorded even when the property does not exist yet, so the listener is
	        // attached once the property is added.
	        try {
	            prop = this.getProperty(propertyName);
                prop.addListener(listener);
            }
            catch (NoSuchPropertyException e) {
                if(TraceDefaults.isEnabled(LogLevel.DEBUG)) {
                    TraceDefaults.
                    	auxService.
                    	debug(getClass().getName(),
                            "?",
                            "Failed to get property: " 
                            +propertyName
                            +" or add a corresponding listener");
                }
            }
            
            // just remember that you asked for this specific property by name
            PropertyKey key = 
                new PropertyKey(this,listener, propertyName);	
            listeners.add(key);
	    }
    }

	/**
	 * Remove a property listener from an entire branch of the hierarchy.
	 */
	@Override
	public void removeListener(IPropertyListener listener) {
        removeListener(listener,"device.*");
    }

	/**
	 * Remove a property listener from a singular property or from an entire
	 * group of properties.
	 */
	@Override
	public void removeListener(IPropertyListener listener, String propertyName) {
        Property prop = null;
        // Drops the recorded wildcard key and detaches the listener from current matches. Having
        // no matches is not an error here.
        if(propertyName.endsWith("*")) {
            String nnName = propertyName.substring(0,propertyName.length()-1);
            PropertyKey union = 
                new PropertyKey(this,listener, nnName);		
            
            listeners.remove(union);
            try {
                Enumeration enumeration = getProperties(nnName);
                while(enumeration.hasMoreElements()) {
                    prop = (Property)enumeration.nextElement();
                    prop.removeListener(listener);
                }
            }
            catch (PropertyException e) {
                // do nothing
            }
            
        }
        else {
            // Forgets the name addListener recorded too; a property not there (yet) has nothing attached.
            listeners.remove(new PropertyKey(this,listener, propertyName));
            synchronized(properties) { prop = (Property)properties.get(propertyName.toLowerCase()); }
	        if(prop==null)
                return;

	        try {
                prop.removeListener(listener);
            }
            catch (PropertyException e) {
                // do nothing
            }    
        }
	}
    
    /**
     * This is a case-sensitive prefix test against lowercase names, the same for wildcard and
     * exact keys. For example, key "device.audio." (13 chars) against "device.audio.gain" (17
     * chars): 13 <= 17 and the first 13 chars are equal, so the listener is added. An exact key
     * "device.a" also matches "device.ab".
     */
    private void attachMatchingListeners(Property prop) {
        ObjectQueue queue = listeners.iterator();
        
        while(queue.hasNext()) {
            PropertyKey key = (PropertyKey)queue.next();
            if(key.normalizedName.length()<=prop.getName().length()
               &&prop.getName().substring(0,key.normalizedName.length()).equals(key.normalizedName))
            {
                prop.addListener((IPropertyListener)key.source);
            }

        }
    }
    
    /**
     * Walks through enumerated list of persisted properties 
     * and loads up the RAM cache.  
     */
    private void loadProperties(Enumeration enumerator, PropertyStore props) {
        // Runs from buildTree without the map lock. Each property is bound to the store it was
        // read from, so loaded native properties stay non-removable.
        while(enumerator.hasMoreElements()) {
            Object obj = enumerator.nextElement();
            Property newProp = null;
            try {
                // A record that reads as null or throws a RuntimeException is deleted from the
                // store rather than loaded.
                newProp = (Property)props.readProperty(obj, null);
                if(newProp!=null) {
                    newProp.setPropertyId(obj);
                    newProp.setPersist(true);
                    newProp.setPropertyStore(props);
                    newProp.setQueueManager(getQueueManager());
                    newProp.init();
                    properties.put(newProp.getName(), newProp);
                    attachMatchingListeners(newProp);            
                }
                else {
                    // The read property was null.  
                    // Purge it out, it's probably corrupt
                    props.removeById(obj);
                }

            }
            catch(RuntimeException e) {
                TraceDefaults.auxService.info(getClass().getName(), 
                        "?", 
                        e.getMessage());
                // probably an invalid record, delete it
                props.removeById(obj);
            }
        }
    }
    
    private static boolean isBusy() {

    	// Busy only while busyChecker is set and reports a factory reset requested or pending.
    	// With no checker it is never busy.
    	if((instance.busyChecker != null) && 
    			(instance.busyChecker.isFactoryResetRequested() || 
    					instance.busyChecker.isFactoryResetPending()))
    	{
    		return true;
    	}
    	
    	return false;
    }

	@Override
	public void triggerFetch() {
		enQueue();
	}
	
    public static void enQueue(){
        // Posts one Integer token to the worker only when this module and the system both report
        // state 3 and isBusy is false. Otherwise the request is dropped, not deferred.
        if(instance.getState()==3&&
        	SystemManager.getSystemState()==3
			&&!isBusy())
        {
        	if(!messageQueue.isClosed())
        	{
        		try {
        			messageQueue.put(new Integer(0));
                
        		}
        		catch (InterruptedException e) {
        			if(TraceDefaults.isEnabled(LogLevel.INFO)){
        				TraceDefaults.auxService.error("PropertyManager",
        						"enQueue",e.toString());
        			}

        		}

        	}
        }
        else{
        	if(TraceDefaults.isEnabled(LogLevel.DEBUG)){
	            TraceDefaults.auxService.
	            	debug("PropertyManager","enQueue",
	            			"System NOT running ... bypass SIGIPCFG!!!");
        	}
        }
    }
    
    /**
     * Static, so it exists before onLoad builds the queue proxy from it.
     */
    private static QueueKey queueKey = new StatusListener();

	@Override
	protected int getQueuePriority() {
		return 5;
	}

}
