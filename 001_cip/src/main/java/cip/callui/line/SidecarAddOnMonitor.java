/*
 * Drives the LEDs of one sidecar key from the line state it inherits, and re-draws that key when
 * the add-on module holding it comes online. The constructor subscribes a shared
 * SidecarPropertyListener to the two module "online" properties. The listener reads each module's
 * device-line count into this object's fields and calls refreshModule when sidecarIndex falls
 * inside that module's key range. updateDisplay turns getDisplayState into an indicator code and
 * pushes it, with the module name, to the SidecarController at the 1-based LED index. onRelease
 * removes the listener from both properties, so it must run before the monitor is discarded.
 */
package cip.callui.line;

import cip.app.AppEvent;
import cip.callagent.CallAgentType;
import cip.callagent.CallStateConstants;
import cip.callagent.DynamicObject;
import cip.cfg.KeyMap;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.sidecar.SidecarController;
import cip.subscription.BlfStates;
import cip.system.SystemManager;

/**
 * Updates sidecar LEDs to indicate availability and call status
 */
final class SidecarAddOnMonitor extends LedCallView
{
   /**
    * Controller fetched once in the constructor; every indicator and module-info update in
    * updateDisplay goes through it.
    */
   final SidecarController sidecarService;
   /**
    * Zero-based key index from the constructor; the listener adds one to it and compares the
    * result against BASE_SLOTS and the module device-line counts.
    */
   int sidecarIndex;
   int module1DeviceLine;
   int module2DeviceLine;
   private BooleanProperty online1Property;
   private BooleanProperty online2Property;

   private IPropertyListener propertyListener; // property listener

   /**
    * Read once when the class is initialised, so a later change to the base slot count is not seen
    * by existing or new monitors.
    */
   final static int BASE_SLOTS = KeyMap.getBaseSlots();
   /**
    * The index i is both passed to LedCallView and kept as sidecarIndex. Both online properties
    * are cast to BooleanProperty and dereferenced at once, so they must exist before any monitor
    * is built.
    */
   SidecarAddOnMonitor(AppEvent line, int i)
   {
      super(line, i, null);
      // One listener instance serves both online properties; it tells them apart by property name
      // and writes back into this monitor's fields.
      propertyListener = new SidecarPropertyListener(this);
      sidecarService = (SidecarController)SystemManager.getModuleForClass(
                           SidecarController.class).
                                      getInterface(SidecarController.class);

      // module1DeviceLine and module2DeviceLine stay 0, the int default, until the matching module
      // reports online and its device-line property is read.
      sidecarIndex = i;
      // add a listener to receive online events
      online1Property = (BooleanProperty)SystemManager.getPropertyManager().
                                   getProperty("device.settings.sidecar.online.1");
      // The listener is only told of later changes, so a module that is already online when the
      // monitor is built does not trigger refreshModule from here.
      online1Property.addListener(propertyListener);
      online2Property = (BooleanProperty)SystemManager.getPropertyManager().
                                   getProperty("device.settings.sidecar.online.2");
      online2Property.addListener(propertyListener);
   }

   // called whenever the state of the monitor needs to updated
   /**
    * Updates the sidecar LED state
    *
    * <p>
    * If the state matches none of the known states, the sidecar indicator
    * state is not updated.
    */
   @Override
   protected void updateDisplay()
   {
      int indicator = -1; // unknown

      // The checks run in a fixed order and the first equal constant wins, so if two of these
      // constants share a value, the later branch can never be chosen.
      if ( getState() == DynamicObject.altKind.getId() )
         indicator = 8;
      else if ( getState() == DynamicObject.defaultKind.getId() )
         indicator = 7;

      else if ( getState() == BlfStates.IDLE.getValue() )
         indicator = 11;

      else if ( getState() == BlfStates.DND.getValue() )
         indicator = 20;

      else if ( getState() == BlfStates.BUSY.getValue() )
         indicator = 12;

      else if ( getState() == BlfStates.SPARE.getValue() )
         indicator = 21;


      else if ( getState() == BlfStates.UNKNOWN.getValue() )
         indicator = 10;

      else if ( getState() == CallAgentType.HTML.getValue() )
         indicator = 13;

      else if ( getState() == CallAgentType.BREW.getValue() )
         indicator = 14;

      else if ( getState() == CallStateConstants.idle.getId() )
         indicator = 15;

      else if ( getState() == CallStateConstants.ringing.getId() )
         indicator = 16;

      else if ( getState() == CallStateConstants.connected.getId() )
         indicator = 17;

      else if ( getState() == CallStateConstants.held.getId() )
         indicator = 18;

      else if ( getState() == CallStateConstants.ended.getId() )
         indicator = 19;

      else if ( getState() == DynamicObject.thirdKind.getId() )
         indicator = 102;

      else if ( getState() == DynamicObject.firstKind.getId() )
         indicator = 100;

      else if ( getState() == DynamicObject.secondKind.getId() )
         indicator = 101;

      // Stays -1 when no constant matches, and then no indicator is sent, so the LED keeps its
      // previous one. The controller is addressed with getIndex()+1, so LED index 0 becomes key 1.
      if ( indicator >= 0 )
      {
         // send update to sidecar
         sidecarService.setIndicator( ( getIndex() + 1 ), indicator );
      }

      // Sent on every update, with the three flags always false, so the key's label is shown
      // whatever its state.
      sidecarService.setModuleInfo( ( getIndex() + 1 ), getText(), false, false, false );
   }

   /**
   This method is a null op.
   */
   protected void onPrepare()
   {
      // does nothing
   }

   /**
   Calls super.start; declared final.
   */
   @Override
   public final void start()
   {
      super.start();
   }


   /**
    * Releases the sidecar monitor
    */
   @Override
   protected void onStop()
   {
      // The base class is released first; the null checks cover properties that were never
      // assigned.
      super.onStop();
      // remove listeners
      if ( online1Property != null )
         online1Property.removeListener( propertyListener );

      // Both removals use the same listener instance that the constructor added, so removal needs
      // that exact object.
      if ( online2Property != null )
         online2Property.removeListener( propertyListener );
   }
}
