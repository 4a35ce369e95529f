/*
 * Rebuilds the commands of a CallHistoryDetailsPage when the call-features property changes,
 * matching that property by name; additions and removals of properties are ignored.
 */
package calls.dir;

import cip.props.IPropertyListener;
import cip.props.Property;

class CallFeaturesListener implements IPropertyListener
{
   final CallHistoryDetailsPage page;
   
   CallFeaturesListener(CallHistoryDetailsPage page)
   {
      this.page = page;
   }
   
   @Override
   public void propertyChanged(Property p)
   {
      if (p.getName().equals(page.callFeatures.getName()))
      {
         page.setDynamicFeatures(page.createCommands());
      }
   }
   @Override
   public void propertyRemoved(Property p)
   {
   }
   @Override
   public void propertyAdded(Property p)
   {
   }
}
