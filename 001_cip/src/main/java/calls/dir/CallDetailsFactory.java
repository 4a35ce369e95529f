/*
 * Builds the read-only call details screen for one call-history entry. createLink unpacks a
 * CallDetailsKey into a CallDetailsPage, stores that page as the host's data, and returns a link
 * pairing the page with a push screen that wraps a text list view over the application model.
 * accepts returns false for every model.
 */
package calls.dir;

import cip.ui.view.ItemLayout;
import cip.ui.view.PushScreen;
import cip.ui.view.TextListView;
import cip.ui.view.ViewFactory;
import cip.comp.DataProvider;
import cip.comp.ApplicationProxy;
import cip.app.AppEvent;
import cip.comp.ComponentLink;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ValueComponent;
import cip.localization.Phrases;

public final class CallDetailsFactory extends ViewFactory
{
   @Override
   protected String getDisplayName()
   {
      return "CALLDETAILS";
   }
   @Override
   public boolean accepts(Object p_model)
   {
      return false;
   }
   @Override
   public ComponentLink createLink(Object p_key,String p_caller,ApplicationProxy p_model,AppEvent p_viewHost)
   {  
      // The key must be a CallDetailsKey, or the cast throws ClassCastException before any page is
      // built; phrase 875 becomes the page's status text.
      CallDetailsPage page = new CallDetailsPage(displayName,Phrases.getPhrase(875),
         p_viewHost,((CallDetailsKey)p_key).entry,
         ((CallDetailsKey)p_key).callType);

      // The text view shows the page's details text, once it listens to the host.
      TextListView ldap = new TextListView(p_model.getModel(),p_viewHost);
      p_viewHost.setData(page);
         
      PushScreen group = new PushScreen(new ComponentBinding(ldap));
      
      // The link is named by the factory's display name and carries both the page and its push
      // screen.
      return new ComponentLink(page,group,new ComponentId(displayName),
         p_model);           
   }
   @Override
   public ValueComponent createView(DataProvider p_key,AppEvent p_host)
   {
      return new ItemLayout(displayName,p_key,p_host);
   }  
}
