/*
 * View factory that turns the ItemData carried in a component context into a TextEntryField,
 * copying its title, hint, style, default value, enabled flag and maximum length; it creates no
 * links.
 */
package cip.ui.view;

import cip.app.AppEvent;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentLink;
import cip.comp.DataProvider;
import cip.comp.ValueComponent;

public final class InputComponentFactory extends ViewFactory
{
   @Override
   protected String getDisplayName()
   {
      return "INPUT";
   }

   @Override
   public ValueComponent createView(DataProvider parent, AppEvent context)
   {
      // The context data must be a non-null ItemData.
      ItemData data = (ItemData)context.getData();
      return new TextEntryField(displayName, data.title, parent, context, data.hint, data.style, data.defaultValue, data.enabled, data.maxLength);
   }

   @Override
   public ComponentLink createLink(Object object, String name, ApplicationProxy parent, AppEvent context)
   {
      return null;
   }
}
