/*
 * Focusable, selectable component view that paints a background and, when present, a soft-key
 * overlay, and passes selection on to the text entry field at the router's current index. On
 * attach it turns on keypad, navigation and feature events; on detach it switches them off.
 */
package cip.ui.view;

import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.g3.display.ComponentView;
import cip.g3.display.Point;
import cip.g3.display.Skin;

public class MenuScreen extends ComponentView
{
   private int itemCount;
   private TextEntryField[] items;

   public MenuScreen(DataProvider owner, AppEvent event)
   {
      super(owner, event);
      router = new InputRouter(this);
   }

   @Override
   public boolean isFocusable()
   {
      return true;
   }

   @Override
   protected boolean isSelectable()
   {
      return true;
   }

   @Override
   public void onLayout()
   {
   }

   @Override
   protected void onPaint()
   {
      background.draw(graphics, Point.ORIGIN);
      if (overlay != null)
      {
         overlay.render(Skin.softKeyBounds, graphics, Point.ORIGIN, 0);
      }
      screen.flush();
   }

   @Override
   public void onChange(Object source)
   {
      repaint(overlay);
   }

   @Override
   protected void onIdle()
   {
   }

   @Override
   protected void clearItems()
   {
      // Only the first itemCount entries are destroyed, and resetting the count marks the array
      // empty without clearing its slots.
      for (int i = 0; i < itemCount; i++)
      {
         items[i].stop();
      }
      itemCount = 0;
   }

   @Override
   protected void onAttach()
   {
      control.receiveKeypadEvents(true);
      control.receiveNavigationEvents(true);
      control.receiveFeatureEvents(true);
   }

   @Override
   protected void onDetach()
   {
      control.receiveKeypadEvents(false);
      control.receiveNavigationEvents(false);
      control.receiveFeatureEvents(false);
   }

   @Override
   protected void onHide()
   {
   }

   @Override
   protected void onReset()
   {
   }

   @Override
   public void selectCurrent()
   {
      // The selected router item must be an AppRequest whose component is a TextEntryField.
      int index = router.getSelectedIndex();
      ((TextEntryField)((AppRequest)router.getItem(index)).getComponent()).activateNow();
   }
}
