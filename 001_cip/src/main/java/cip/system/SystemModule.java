package cip.system;

import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;

import java.util.Vector;

/**
 * Base module with the lifecycle CREATED, PRELOADING, LOADING, LOADED, UNLOADING, UNLOADED. A
 * failed preload or load jumps straight to UNLOADED.
 */
public abstract class SystemModule implements MessageSink, InterfaceProvider, ListenerRegistry {
  
	/**************************************************************************************
	 * Prefix and suffix of the property keys holding module parameters
	 */
	public static final String PARAMETER_BASE_PREFIX      = "device.system.modules.";
	/**
	 * Parameter keys are prefix + shortName + suffix + key. For module "ui" and key "size" this
	 * gives device.system.modules.ui.params.size.
	 */
	public static final String PARAMETER_BASE_SUFFIX      = ".params.";
	
	/**************************************************************************************
	 * Module state
	 */
	public static final int CREATED			= 0x00000000;
	public static final int PRELOADING		= 0x00000001;
	public static final int LOADING			= 0x00000002;
	public static final int LOADED			= 0x00000003;
	public static final int UNLOADING		= 0x00000004;
	public static final int UNLOADED		= 0x00000005;


	/**************************************
	 * Module Listener methods 
	 */
		
	private final ListenerManager listenerManager = new ListenerManager(ModuleEventListener.class);
    
  /*******************************************************************************
   * Constants.
   */
    static final  int DEFAULT_QUEUE_SIZE = 10;
    
    /**
     * Name and id fields stay null or zero until preload passes its locked CREATED check.
     */
    private String         shortName;
    private String         descriptiveName;
    private int		       moduleId;

	private QueueManager  queueManager;
    
	private int							state;
    private Pingable      unloadHandle;
  
  /***********************************************
   * Each module has a Threads Vector to keep
   * pointers to every thread that belongs to it.
   * Methods to add and remove threads are 
   * provided like utility methods to be used by
   * the threads themselves.
   */
  private final Vector	threads = new Vector();

 
// Constructor
  public SystemModule() {
  	// CREATED has no case in setState, so no listener is notified here.
  	setState(CREATED);
  	}

// Protected methods
	/**
	 * Return the number of elements to be held in the queue.
	 * By default, this is a value configured for the entire system.
	 */
	protected int getQueueSize() { return SystemManager.getQueueCapacity();}

	/**
	 * Return the priority assigned to the thread servicing the queue.
	 */
	protected int getQueuePriority() {return 5; }


	/**
	 * Return whether the module's own queue may grow beyond its initial size.
	 * 
	 * By default, it may.
	 */
	protected boolean usesAsyncQueue() { return true; }

	/**
	 * Return whether the module uses a message thread obtained from the
	 * SystemManager instead of starting its own.
	 */
	protected boolean usesSimpleQueue() { return true; }

	/**
	 * Create a sink for messages for the family specified.
	 */

	protected MessageSink createSink(MessageFamily family) { return null; }
	
public final int getModuleId(){
	return moduleId;
}   
	
  /**************************************
  * Interface Provider
  */
  /**************************************
  * Return the unload handle when asked for Pingable, otherwise null.
  */
  public SystemListener getInterface(Class interfaceId) {
  	// Only Pingable is answered. Before preload, unloadHandle is still null.
  	SystemListener result = null;

  	if (interfaceId.equals(Pingable.class)) {
  		result = unloadHandle;
  		}
	return result;
  	}
 // Methods
 	
	  /**************************************************************************************
	* Return the unique short name for the module.
	*/
	public final String getShortName() {return shortName;}
 
  /**************************************************************************************
   * Return the descriptive name for the module (eg User Interface Service).
   */
  public String getDescriptiveName() { return descriptiveName; }

  /**************************************************************************************
   * Return the state of the module.
   */
  public int getState() { return state; }

	/**
   * Perform an orderly unload of the module if it is loaded. The module
   * may override onUnload() to release resources.
   */
  public void unload() { 
  	// Unload acts only from LOADED; every other state ignores the call.
  	if (state == LOADED) {
  		setState(UNLOADING);
  		onUnload();
  		}
  	}
 	
    
 /**
  * Return an array of all running threads of this module.
  */
  public SystemThread[] getThreads() {
  	// Returns a snapshot, so threads added later are not in it.
  	SystemThread[] result = null;
 	synchronized (threads)
   		{
		result = new SystemThread[threads.size()];
    	threads.copyInto(result);
   		}
  	return result;
  }
  
/** 
 * Add a thread to the vector that holds all
 * the threads of this module. To be used only
 * by the thread.
 */
void addThread(SystemThread thread) {
	synchronized (threads) {
		threads.addElement(thread);
		}
	}

/** 
 * Remove a thread from the vector that holds all
 * the threads of this module. To be used only by
 * the thread.
 */
void removeThread(SystemThread thread) {
	synchronized (threads) {
		threads.removeElement(thread);
		}
	}
	/**************************************************************************************
	* Deliver a message to a module.
	*/
	public void sinkMessage(Message message) {
		// Discard the message
	}
  
  /**************************************************************************************
	* Add a listener to the module. The class specifies the kind of event the listener is
	* expecting.
	* <P>
	* @param listener SystemListener The service that will process the event.
	* @param eventClass The class the listener is interested in as an event.
    */
	
  public void addListener(SystemListener listener, Class eventClass) {
  		listenerManager.addListener(listener,eventClass);
  	}
  
  /**************************************************************************************
	* Remove a listener from the module.	
	* 
	* @param listener SystemListener the service that will no longer receive the event.

	* @param eventClass The class the listener is interested in as an event.
    */
	public void removeListener(SystemListener listener, Class eventClass) {
  		listenerManager.removeListener(listener,eventClass);
  	}  
  
  	/**************************************************************************************
	* Add a listener to the module.	

  	* @param listener the service that will process the event of the form onModuleEvent.
    */
	public void addListener(ModuleEventListener listener) {
  		listenerManager.addListener(listener, ModuleEventListener.class);
	}
  
  /**************************************************************************************
	* Remove a listener from the module.	
	* 
  	* @param listener the service that will no longer receive the event of the form onModuleEvent.
    */
	public void removeListener(ModuleEventListener listener) {
  		listenerManager.removeListener(listener, ModuleEventListener.class);
	}

	/**************************************
	* Override java.lang.Object methods
    */
	public String toString() { 
		return '\"' + descriptiveName + "\"/" + shortName + '(' + moduleId + ')';
		}
 
  //**************************************************************************************
  public final QueueManager getQueueManager() {
	return queueManager;
  } 
  
  //**************************************************************************************
  protected final void setState(int _state) {
  	// State is stored before listeners run, so getState inside a callback already returns the new
  	// value. Listeners run on the caller's thread in list order, and an exception from one skips
  	// the rest and leaves setState.
  	state = _state;
  	// Notify the listeners of the change of state
	SystemListener[] observers = listenerManager.getListeners(ModuleEventListener.class);
	int count = observers.length;

  	switch (state) {
  		case PRELOADING: {
			for (int loop = 0; loop < count; loop++) {
				ModuleEventListener observer = (ModuleEventListener)observers[loop];
  				observer.onModuleLoad(this);
			}
  			break;
  			}

  		case LOADING: {
			for (int loop = 0; loop < count; loop++) {
				ModuleEventListener observer = (ModuleEventListener)observers[loop];
  				observer.onModuleUnload(this);
			}
  			break;
  			}

  		case LOADED: {
			for (int loop = 0; loop < count; loop++) {
				ModuleEventListener observer = (ModuleEventListener)observers[loop];
  				observer.onModuleStart(this);
				}
  			break;
  			}

  		case UNLOADING: {
			for (int loop = 0; loop < count; loop++) {
				ModuleEventListener observer = (ModuleEventListener)observers[loop];
  				observer.onModuleStop(this);
				}
  			break;
  			}

  		case UNLOADED: {
			for (int loop = 0; loop < count; loop++) {				
				ModuleEventListener observer = (ModuleEventListener)observers[loop];
  				observer.onModuleError(this);
				}
  			break;
  			}
		}
  	}

  //**************************************************************************************  
  /* Preload the module */
  final boolean preload(int idx, String shortName, String descriptiveName) {
  	// Preload acts only from CREATED; in any other state it returns false.
  	boolean result = false;

  	if (state == CREATED) {
		ModuleUnloadHandle unloadHandle = null;	
		unloadHandle = new ModuleUnloadHandle(this);

		// Create a queue for the module
		if (usesSimpleQueue()) {
			queueManager = new QueueManager(this, shortName, getQueuePriority());
			}
		else {
			// When usesSimpleQueue is false, the module runs its own queue thread, sized by
			// getQueueSize.
			queueManager = new QueueManager(this, shortName, getQueueSize(), getQueuePriority(), usesAsyncQueue());
			}

		// Set the unload handle to endpoint
		this.unloadHandle = (Pingable)queueManager.createEndpoint(new MessageSinkAdapter(unloadHandle), Pingable.FAMILY); 
		// Rechecks CREATED under the lock so that only one caller runs onPreload.
		synchronized(this) {
			if (state == CREATED) {	
				moduleId = idx;
				this.shortName = shortName;
				this.descriptiveName = descriptiveName;
				// Name and id are assigned before PRELOADING listeners run, so those listeners see
				// them.
				setState(PRELOADING);
				result = onPreload();
				// A false onPreload ends in UNLOADED, and preload returns false.
				if (result == false) { queueManager.shutdown(); setState(UNLOADED); }
			} 
		}
	}
  	return result;
	}

	/**
	 * Acts only after a successful preload; onLoad's result selects LOADED or UNLOADED.
	 */
	final boolean load() {
  		boolean result = false;

  		// Unlocked check followed by a locked recheck, so only one caller runs onLoad.
  		if (state == PRELOADING) {
			synchronized(this) {
  				if (state == PRELOADING) {
					setState(LOADING);
					result = onLoad();
					if (!result) { queueManager.shutdown(); }
					setState(result ? LOADED : UNLOADED);
				}
			}
		}
  		return result;
	}
			

	
  /*******************************************************************************
	* Begins operation of the module. This method performs the initialization
	* of the module. It is called once.  Return false if the module fails to load.
	*/
  	protected boolean onPreload() { return true; }

  /*******************************************************************************
	* Loads the module. Return false if the module fails to load.
	*/
  	protected boolean onLoad() { return true; }

  /*******************************************************************************
   * Unloads the module. By default this releases the queue.
  */
  	protected void onUnload() { releaseQueue(); }
 
  /*******************************************************************************
   * Shut down the queue manager and mark the module unloaded, if it is unloading.
  */
	protected void releaseQueue() {
		// Acts only while UNLOADING. A subclass that overrides onUnload without calling this stays
		// in UNLOADING.
		if (state == UNLOADING) {
			queueManager.shutdown();
			setState(UNLOADED);
		}
	}

	/**
	 * Returns null on PropertyException. Before preload shortName is null, so the key contains the
	 * text "null".
	 */
	public Property getParameter(String key)
  	{
    	Property result = null;

    	PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
    	try {
      		result = propertyManager.getProperty(
			PARAMETER_BASE_PREFIX + shortName + PARAMETER_BASE_SUFFIX + key);
    		} 
		catch(PropertyException e) {	result = null; }
	    return result;
  	}
}
