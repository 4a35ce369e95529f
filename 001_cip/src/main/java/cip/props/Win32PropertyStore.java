package cip.props;

import cip.logger.LogLevel;
import cip.pool.ObjectFactory;

import java.io.EOFException;
import java.io.IOException;

/**
 * Each property lives in its own registry key named after the property. That key name also serves
 * as the store id.
 */
final class Win32PropertyStore extends PropertyStore
{
  
  /**
   * Registry writes take effect directly, so open, rebuild, flush and backup mode need no work.
   */
  @Override
  protected boolean open() { return true; }
  
  @Override
  protected boolean rebuild() { return true; }
  
  @Override
  protected void flush() { }
  
  @Override
  protected void setBackupMode(boolean enable)
  {
  }
  
  @Override
  protected void removeById(Object id)
  {
    int k = Win32Registry.open(null);
    Win32Registry.deleteKey(k, (String)id);
    Win32Registry.close(k);
  }
  
  // persist a given property
  @Override
  protected Object saveProperty(Property property)
  {
    // open or create the registry key named after the property
    W32RegDataOutput wrdo = new W32RegDataOutput(property.getName());
    
    // Returns the property name as its id on success and null if a write fails. The key is
    // disposed in both cases.
    boolean success = true;
    try
    {
      // first write the qualified class name to be able to deserialize polymorphic...
      property.writeClass(wrdo);
      
      // write property to the registry
      property.writeProperty(wrdo);
      
    }
    catch (IOException e)
    {
      System.out.println(e.toString());
      success = false;
    }
    
    wrdo.dispose();
    
    if (success)
      return property.getName();
    else
      return null;
  }
  
  @Override
  protected void updateProperty(Object id, Property property)
  {
    // open or create the registry key named after the property
    W32RegDataOutput wrdo = new W32RegDataOutput(property.getName());
    
    try
    {
      // first write the qualified class name to be able to deserialize polymorphic...
      property.writeClass(wrdo);
      
      // write property and its attributes to the registry
      property.writeProperty(wrdo);
      // Only updateProperty writes attributes after the body. saveProperty stops after
      // writeProperty.
      property.writeAttributes(wrdo);
    }
    catch (IOException e)
    {
      // Failure is only printed, and the caller gets no indication.
      System.out.println(e.toString());
    }
    
    wrdo.dispose();
    
  }
  
  /**
   * Reads in write order: class name first, then the property body. Returns null if reading fails
   * or the factory yields no property.
   */
  @Override
  protected Property readProperty(Object id, Property property)
  {
    // the id is already the registry key name
    W32RegDataInput wrdi = new W32RegDataInput((String)id);
    
    boolean success = true;
    
    try
    {
      // first read the class name for the factory
      String classname = wrdi.readUTF();
      
      // create the property only if none was passed in
      if (property == null)
        property = (Property) ObjectFactory.createByName(classname, Property.class);
      
      if (property != null)
      {
        property.readProperty(wrdi);
      }
    }
    catch (EOFException ex)
    {
      // Each failure goes to the trace when ERROR is enabled and is always printed to stdout.
      if (TraceDefaults.isEnabled(LogLevel.ERROR))
      {
        TraceDefaults.auxService.error(this.getClass().getName(), "?", "EOFException " + ex.getMessage());
      }
      System.out.println(ex.toString());
      success = false;
    }
    catch (IOException e)
    {
      if (TraceDefaults.isEnabled(LogLevel.ERROR))
      {
        TraceDefaults.auxService.error(this.getClass().getName(), "?", "IOException " + e.getMessage());
      }
      System.out.println(e.toString());
      success = false;
    }
    catch (PropertyVersionException pve)
    {
      if (TraceDefaults.isEnabled(LogLevel.ERROR))
      {
        TraceDefaults.auxService.error(this.getClass().getName(), "?", "PropertyVersionException " + pve.getMessage());
      }
      System.out.println(pve.toString());
      success = false;
    }
    
    // Reached on every caught failure, so the key handle is closed before returning.
    wrdi.dispose();
    
    if (success)
      return property;
    else
      return null;
  }
  
}
