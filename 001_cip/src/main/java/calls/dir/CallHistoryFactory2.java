/*
 * Builds the top-level call-history screen. createLink wraps a keypad view over the model in a
 * push screen and gives it to a new CallHistoryView, together with the key, which must be a
 * String. The link joins that view and the push screen under the factory's display name.
 */
package calls.dir;

import cip.ui.view.ItemLayout;
import cip.ui.view.PushScreen;
import cip.ui.view.ViewFactory;
import cip.comp.DataProvider;
import cip.comp.ApplicationProxy;
import cip.app.AppEvent;
import cip.comp.ComponentLink;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ValueComponent;
import cip.ui.view.KeypadView;

public final class CallHistoryFactory2 extends ViewFactory
{   
   @Override
   protected String getDisplayName()
   {
      return "CALLHISTORY";
   }
   @Override
   public ComponentLink createLink(Object p_key,String p_host,ApplicationProxy p_model,AppEvent p_key2)
   {  
      KeypadView service = 
         new KeypadView(p_model.getModel(),p_key2);
      
      ComponentBinding binding = new ComponentBinding(service);
      
      PushScreen key = new PushScreen(binding);
       
      // The second constructor argument is passed as null; the key is cast to String, so any other
      // key type throws ClassCastException.
      CallHistoryView view = new CallHistoryView(displayName,
         null,p_host,key,(String)p_key,p_key2);
      
      return new ComponentLink(view,key,new ComponentId(displayName),
         p_model);      
   }
   @Override
   public ValueComponent createView(DataProvider p_key,AppEvent p_host)
   {
      return new ItemLayout(displayName,p_key,p_host);
   }
}
