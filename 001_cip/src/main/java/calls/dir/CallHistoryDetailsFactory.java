/*
 * Builds the call-history details screen. createLink wraps a keypad view over the model in a push
 * screen, then creates a CallHistoryDetailsPage from the CallHistoryKey's entry and index with
 * that screen as its listener, and links the two under the factory's display name. accepts returns
 * false for every model.
 */
package calls.dir;

import cip.ui.view.ItemLayout;
import cip.ui.view.PushScreen;
import cip.ui.view.ViewFactory;
import cip.comp.DataProvider;
import cip.comp.ApplicationProxy;
import cip.app.AppEvent;
import cip.comp.ComponentLink;
import cip.comp.ComponentId;
import cip.comp.ValueComponent;
import cip.comp.ComponentBinding;
import cip.ui.view.KeypadView;

public final class CallHistoryDetailsFactory extends ViewFactory
{   
   @Override
   protected String getDisplayName()
   {
      return "CALLHISTORYDETAILS";
   }
   @Override
   public boolean accepts(Object p_model)
   {
      return false;
   }
   @Override
   public ComponentLink createLink(Object p_key,String p_host,ApplicationProxy p_model,AppEvent p_context)
   {  
      DataProvider history = p_model.getModel();      
     
      KeypadView provider = new KeypadView(history,p_context);      
      
      PushScreen group = new PushScreen(new ComponentBinding(provider));
      
      // The key must be a CallHistoryKey; its index becomes the page's display mode.
      CallHistoryDetailsPage page = new CallHistoryDetailsPage(displayName,
         group,p_host,p_context,((CallHistoryKey)p_key).entry,((CallHistoryKey)p_key).index);
      
      return new ComponentLink(page,group,new ComponentId(displayName),p_model);
   }
   @Override
   public ValueComponent createView(DataProvider p_key,AppEvent p_host)
   {   
      return new ItemLayout(displayName,p_key,p_host);
   }
}
