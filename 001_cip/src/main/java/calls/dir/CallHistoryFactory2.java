package calls.dir;

import cip.comp.ComponentLink;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentModel;
import cip.comp.ComponentContext;
import cip.comp.ValueComponent;
import cip.comp.CallHistoryLoggerBase;
import cip.ui.view.CallAgentData;
import cip.ui.view.CallAgentUtil;
import cip.ui.view.CallGroup;
import cip.service.CallServiceProvider;

/**
 * Factory for the call history list view; createSubscription expects a String key.
 */
public final class CallHistoryFactory2 extends CallAgentData
{   
   @Override
   protected String getName()
   {
      return "CALLHISTORY";
   }
   @Override
   public ComponentLink createSubscription(Object p_key,String p_host,CallHistoryLoggerBase p_model,ComponentContext p_key2)
   {  
      // The service provider wraps the logger's model and context; the same group is handed to
      // both the view and the returned link.
      CallServiceProvider service = 
         new CallServiceProvider(p_model.getModel(),p_key2);
      
      ComponentBinding binding = new ComponentBinding(service);
      
      CallGroup key = new CallGroup(binding);
       
      // The key is cast to String, so a non-String key throws ClassCastException.
      CallHistoryView view = new CallHistoryView(name,
         null,p_host,key,(String)p_key,p_key2);
      
      return new ComponentLink(view,key,new ComponentId(name),
         p_model);      
   }
   @Override
   public ValueComponent createComponent(ComponentModel p_key,ComponentContext p_host)
   {
      return new CallAgentUtil(name,p_key,p_host);
   }
}
