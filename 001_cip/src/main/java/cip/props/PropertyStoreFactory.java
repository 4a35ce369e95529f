/*
 * Factory whose store and store enumeration always come from the Win32 registry-backed
 * implementation.
 */
package cip.props;

import java.util.Enumeration;

class PropertyStoreFactory
{
  
  static PropertyStore createStore()
  {
    return new Win32PropertyStore();
  }   // createStore()
  
  static Enumeration enumerateStores()
  {
    return new Win32PropertyStore$myEnumeration();
  }   // enumerateStores()
  
}   // PropertyStoreFactory
