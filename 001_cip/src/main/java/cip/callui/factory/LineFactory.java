/*
 * Static factory holding no state. Each method calls the CallOverview, OverviewView or ComponentId
 * constructor with its arguments unchanged and returns a new instance on every call.
 */
package cip.callui.factory;

import cip.callagent.ItemListener;
import cip.callui.line.CallOverview;
import cip.callui.line.FeatureButtons;
import cip.callui.line.OverviewView;
import cip.comp.ComponentBinding;
import cip.app.AppEvent;
import cip.comp.ComponentId;

final public class LineFactory
{

   public final static CallOverview createLineView(ItemListener line, AppEvent context)
   {
      return new CallOverview(line, context);
   }

   /**
    * binding and featureButtons are forwarded unchanged to OverviewView.
    */
   public final static OverviewView createLineSession(ComponentBinding binding, FeatureButtons featureButtons)
   {
      return new OverviewView( binding, featureButtons );
   }

   /**
    * Builds a new ComponentId on every call, the same as
    * CallComponentFactory.createNamedComponent.
    */
   public final static ComponentId createNamedComponent(String name)
   {
      return new ComponentId(name);
   }
}
