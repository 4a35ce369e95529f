/*
 * Reacts to the sidecar module "online" properties on behalf of one SidecarAddOnMonitor. When
 * module 1 or 2 turns online, it reads that module's device-line count into the owner and
 * refreshes the owner only if the owner's 1-based key position falls inside that module's range.
 * Module 2's range starts after module 1's keys, so it depends on the count last stored for module
 * 1. Property additions and removals are ignored.
 */
package cip.callui.line;

import callui.CallUiLog;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.system.SystemManager;

/**
 * Holds no state of its own; every value it reads or writes lives on the owner.
 */
class SidecarPropertyListener implements IPropertyListener
{
   /**
    * Set once; the listener writes module1DeviceLine and module2DeviceLine into this monitor and
    * calls its refreshModule.
    */
   final SidecarAddOnMonitor owner;
   SidecarPropertyListener(SidecarAddOnMonitor owner)
   {
      this.owner = owner;
   }
   /**
    * Invoked when a property changes its value.
    * @param property the modified property
    */
   public void propertyChanged(Property property)
   {
      String name = property.getName();

      // Matched by exact name, so any other property reaching this listener falls through both
      // branches and is ignored.
      if ( name.equals( "device.settings.sidecar.online.1" ) )
      {
         // Only a change to true does anything; a module going offline leaves the stored counts
         // and the LEDs as they are.
         if ( ( (BooleanProperty) property ).getValue() )
         {
            try
            {
               // If the lookup throws PropertyException, the count keeps its previous value, which
               // is 0 until a read succeeds, and the range check below still runs.
               owner.module1DeviceLine =
                  ( (IntegerProperty) ( SystemManager.getPropertyManager().
                                        getProperty(
                  "device.settings.sidecar.addonmodule1.deviceline" ) ) ).
                  getValue();
            }
            catch ( PropertyException ex )
            {
               // The failure is only logged, and only at DEBUG level.
               if ( CallUiLog.isLevelEnabled( LogLevel.DEBUG ) )
               {
                  CallUiLog.loggerFactory.debug(getClass().getName(), "?", ex.getMessage());
               }
            }
            // The 1-based position must lie in (BASE_SLOTS, BASE_SLOTS + module1DeviceLine]. With
            // BASE_SLOTS 6 and 14 device lines, sidecarIndex 6 to 19 (positions 7 to 20) refresh,
            // and sidecarIndex 5 does not. A count of 0 matches no key.
            if ( ( owner.sidecarIndex + 1 > SidecarAddOnMonitor.BASE_SLOTS ) &&
                 ( owner.sidecarIndex + 1 < SidecarAddOnMonitor.BASE_SLOTS + 1 +
                                   owner.module1DeviceLine ) )
            {
               owner.updateDisplay();
            }
         }
      }
      else if ( name.equals( "device.settings.sidecar.online.2" ) )
      {
         // Module 2 is handled like module 1, but its key range is shifted by module 1's count.
         if ( ( (BooleanProperty) property ).getValue() )
         {
            try
            {
               // Same failure rule as for module 1: on PropertyException the previous value of
               // module2DeviceLine is kept.
               owner.module2DeviceLine =
                  ( (IntegerProperty) ( SystemManager.getPropertyManager().
                                        getProperty(
                  "device.settings.sidecar.addonmodule2.deviceline" ) ) ).
                  getValue();
            }
            catch ( PropertyException ex )
            {
               if ( CallUiLog.isLevelEnabled( LogLevel.DEBUG ) )
               {
                  CallUiLog.loggerFactory.debug(getClass().getName(), "?", ex.getMessage());
               }
            }
            // Range is (BASE_SLOTS + m1, BASE_SLOTS + m1 + m2]. With BASE_SLOTS 6 and m1 = m2 =
            // 14, positions 21 to 34 refresh. If module 1 never came online, m1 is 0 and this
            // range starts right after the base slots.
            if ( ( owner.sidecarIndex + 1 > SidecarAddOnMonitor.BASE_SLOTS + owner.module1DeviceLine ) &&
                 ( owner.sidecarIndex + 1 < SidecarAddOnMonitor.BASE_SLOTS +
                                   owner.module1DeviceLine +
                                   owner.module2DeviceLine + 1 ) )
            {
               owner.updateDisplay();
            }
         }
      }
   }
   /**
    * Invoked when a property is added.
    * @param property the added property
    */
   public void propertyAdded(Property property)
   {
   }
   /**
    * Invoked when a property is removed.
    * @param property the removed property
    */
   public void propertyRemoved(Property property)
   {
   }
}
