package calls.dir;

import cip.comp.ComponentLink;
import cip.comp.ComponentId;
import cip.comp.ComponentModel;
import cip.comp.ComponentContext;
import cip.comp.ValueComponent;
import cip.comp.CallHistoryLoggerBase;
import cip.comp.ComponentBinding;
import cip.ui.view.CallAgentData;
import cip.ui.view.CallAgentUtil;
import cip.ui.view.CallGroup;
import cip.service.CallServiceProvider;

/**
 * Factory for the call history details page; createSubscription expects a CallHistoryKey.
 */
public final class CallHistoryDetailsFactory extends CallAgentData
{   
   @Override
   protected String getName()
   {
      return "CALLHISTORYDETAILS";
   }
   @Override
   public boolean accepts(Object p_model)
   {
      // Always false, so this factory claims no model on its own.
      return false;
   }
   @Override
   public ComponentLink createSubscription(Object p_key,String p_host,CallHistoryLoggerBase p_model,ComponentContext p_context)
   {  
      ComponentModel history = p_model.getModel();      
     
      CallServiceProvider provider = new CallServiceProvider(history,p_context);      
      
      CallGroup group = new CallGroup(new ComponentBinding(provider));
      
      // The key is cast to CallHistoryKey. Its index becomes the page mode: 0 lists names, any
      // other value lists numbers.
      CallHistoryDetailsPage page = new CallHistoryDetailsPage(name,
         group,p_host,p_context,((CallHistoryKey)p_key).entry,((CallHistoryKey)p_key).index);
      
      return new ComponentLink(page,group,new ComponentId(name),p_model);
   }
   @Override
   public ValueComponent createComponent(ComponentModel p_key,ComponentContext p_host)
   {   
      return new CallAgentUtil(name,p_key,p_host);
   }
}
