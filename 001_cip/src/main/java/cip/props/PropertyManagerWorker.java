/*
 * Background thread that re-reads the native property store into the managed properties. canRun
 * initializes the native property manager. execute registers this object as a listener on the
 * system-state property, then repeatedly drains the shared PropertyManager.messageQueue. Each
 * drained batch starts one full pass over the native instances. When the watched state reaches 3,
 * propertyChanged calls PropertyManager.enQueue to request such a pass, and provokeShutDown closes
 * the shared queue that execute drains.
 */
package cip.props;

import cip.logger.LogLevel;
import cip.system.SystemManager;
import cip.system.SystemThread;

import java.util.Enumeration;

// Listens to property "device.system.systemstate" and re-reads the native
// property store on each queued notification.

class PropertyManagerWorker extends SystemThread implements IPropertyListener
{
  
  /** Constructor. */
  PropertyManagerWorker(PropertyManager manager, PropertyManager owner)
  {
    super(owner, "Property Manager");
    this.manager = manager;
  }   // PropertyManagerWorker()
  
  // property management
    //
  public void propertyChanged(Property property)
  {
    // The cast assumes the watched property is an IntegerProperty; only a value of exactly 3
    // triggers work, and any other value is ignored.
    if (((IntegerProperty)property).getValue() == 3)
    {
      if (TraceDefaults.isEnabled(LogLevel.INFO))
      {
        TraceDefaults.auxService.info(getClass().getName(), "?", "System up and running ... SIGIPCFG!!!");
      }
      
      PropertyManager.enQueue();
    }      
  }   // propertyChanged()
  
  /**
   * Additions and removals of the watched property need no action.
   */
  public void propertyAdded(Property property)
  {
  }   // propertyAdded()
  
  public void propertyRemoved(Property property)
  {
  }   // propertyRemoved()
  
  // notification from native property store
  private void notifyNativeChanged(Object[] data)
  {	
    if (TraceDefaults.isEnabled(LogLevel.DEBUG))
    {
      TraceDefaults.auxService.debug(getClass().getName(), "?", "----> notifyNativeChanged  **re-get NativePropertyStore Properties**");
    }
      
    Object prop = null;
    
    Enumeration names;
    
    NativePropertyStore$myEnumeration plist = new NativePropertyStore$myEnumeration();
    names = plist;

    while (names.hasMoreElements())
    {
      // Each element is an Integer instance number, used to look up both the data type and the
      // name in the native manager.
      int inst = ((Integer) names.nextElement()).intValue();
      
      // re-create the property from the native store
      int cls = NativePropertyManager.getPropertyDataType(inst);
      try
      {
        // Passes the managed property found under the native name. A PropertyException for one
        // instance is logged at debug level, and the loop carries on with the next instance.
        NativePropertyFactory.createProperty(cls, inst, manager.getProperty(NativePropertyManager.getPropertyName(inst)));
      }
      catch (PropertyException pe)
      {
        if (TraceDefaults.isEnabled(LogLevel.DEBUG))
        {
          TraceDefaults.auxService.debug(getClass().getName(), "?", pe.toString());
        }
      }
    }
    
    if (TraceDefaults.isEnabled(LogLevel.DEBUG))
    {
      TraceDefaults.auxService.debug(getClass().getName(), "?", "<---- notifyNativeChanged");
    }
  }   // notifyNativeChanged()
  
  // SystemThread methods
    //
  @Override
  protected void execute()
  {
    // add the listener first
    SystemManager.getPropertyManager().addListener(this, "device.system.systemstate");
    
    // An interruption while waiting is swallowed, so the loop simply re-checks isRunning.
    while (isRunning())
    {
      Object notify = null;
      try
      {
        notifyNativeChanged(PropertyManager.messageQueue.takeAll());
      }
      catch (InterruptedException e)
      {
      }
    }   // while
    
  }   // execute()
  
  @Override
  protected void provokeShutDown()
  {
    PropertyManager.messageQueue.close();
  }   // provokeShutDown()
  
  @Override
  public boolean canRun()
  {
    // initialize the native property manager
    NativePropertyManager.init();
    // Always returns true, so native initialization happens as a side effect of this check.
    return true;
  }   // canRun()
  
  final PropertyManager manager;
  
}   // PropertyManagerWorker
