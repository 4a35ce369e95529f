/*
 * Static factory holding no state. Each method calls one constructor (LineModel, DialInputModel or
 * ComponentId) with its arguments unchanged and returns a new object on every call.
 */
package cip.callui.factory;

import cip.callagent.CallItem;
import cip.callagent.CallStatusListener;
import cip.callui.line.DialInputModel;
import cip.callui.line.LineModel;
import cip.comp.ComponentBinding;
import cip.app.AppEvent;
import cip.comp.ComponentId;
import cip.comp.ComponentListener;

final public class CallComponentFactory
{

   /**
    * Arguments are passed in the same order to LineModel; nothing is checked or cached.
    */
   public final static LineModel createCallSession(CallStatusListener line, CallItem commObject, AppEvent context, ComponentListener callback)
   {
      return new LineModel(line, commObject, context, callback);
   }

   public final static DialInputModel createComponentMonitor(ComponentBinding binding)
   {
      return new DialInputModel( binding );
   }

   /**
    * Returns a new ComponentId on every call, built the same way as
    * LineFactory.createNamedComponent.
    */
   public final static ComponentId createNamedComponent(String name)
   {
      return new ComponentId(name);
   }
}
