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
import cip.ui.view.CallGroupSource;
import cip.localization.Phrases;

/**
 * Factory for the call details page; createSubscription expects a CallDetailsKey as its key.
 */
public final class CallDetailsFactory extends CallAgentData
{
   @Override
   protected String getName()
   {
      return "CALLDETAILS";
   }
   @Override
   public boolean accepts(Object p_model)
   {
      // Always false, so this factory claims no model on its own.
      return false;
   }
   @Override
   public ComponentLink createSubscription(Object p_key,String p_caller,CallHistoryLoggerBase p_model,ComponentContext p_viewHost)
   {  
      CallGroupSource ldap = new CallGroupSource(p_model.getModel(),p_viewHost);
         
      CallGroup group = new CallGroup(new ComponentBinding(ldap));
       
      // The key is cast to CallDetailsKey, so any other key type throws ClassCastException.
      CallDetailsPage page = new CallDetailsPage(name,Phrases.getPhrase(875),
         p_viewHost,((CallDetailsKey)p_key).entry,
         ((CallDetailsKey)p_key).callType);
      
      return new ComponentLink(page,group,new ComponentId(name),
         p_model);           
   }
   @Override
   public ValueComponent createComponent(ComponentModel p_key,ComponentContext p_host)
   {
      return new CallAgentUtil(name,p_key,p_host);
   }  
}
