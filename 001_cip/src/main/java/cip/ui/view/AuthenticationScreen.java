/*
 * Abstract list screen with three entries in fixed order, built from a SettingsRecord. The first
 * and third entries are editable text fields or read-only menu lines, depending on
 * settings.enabled and settings.selectable, and the second is always an editable field. Three
 * soft-key commands confirm, delete a character or close the screen. Subclasses implement
 * setAuthenticating, which is switched on when the screen gains focus or is activated and off when
 * it loses focus or is deactivated.
 */
package cip.ui.view;

import cip.app.AppEvent;
import cip.comp.ComponentListener;
import cip.localization.KateProperty;
import cip.localization.Phrases;

public abstract class AuthenticationScreen extends ListScreen
{
   /**
    * These are the key codes for the confirm and backspace commands; close uses the inherited
    * rightKey.
    */
   private final int primaryKey;
   private final int secondaryKey;
   private final SettingsRecord settings;

   public AuthenticationScreen(String name, ComponentListener delegate, String title, AppEvent event, int leftKey, int rightKey, SettingsRecord settings, int primaryKey, int secondaryKey)
   {
      super(name, new FeatureList("Authentication"), title, delegate, event, leftKey, rightKey);
      this.primaryKey = primaryKey;
      this.secondaryKey = secondaryKey;
      this.settings = settings;
   }

   @Override
   protected void onSelectionChanged(int position)
   {
   }

   @Override
   protected void handleEvent(AppEvent value, int index)
   {
      // CONFIRM and any other command fall through with no effect, and getData must not return
      // null here.
      Object data = value.getData();
      if (data.equals(EditCommand.SHIFT_LEFT))
      {
         backspace();
      }
      else if (data.equals(EditCommand.CLOSE))
      {
         removeMe();
      }
   }

   @Override
   protected void onPause()
   {
   }

   @Override
   protected void onHide()
   {
      setAuthenticating(false);
   }

   @Override
   protected void onShow()
   {
      setAuthenticating(true);
   }

   /**
    * Copies the chosen value's title into the selected item's ItemData. The value must therefore
    * be Describable, and the selected item must have an ItemData context, not be a MenuFactory
    * entry whose data is null.
    */
   @Override
   protected void onValueChanged(Object value, int index)
   {
      ((ItemData)itemAt(selectedIndex).getView().getData()).setText(((Describable)value).getTitle());
   }

   @Override
   protected AppEvent[] createCommands()
   {
      AppEvent[] vs = new AppEvent[3];
      vs[0] = EditCommand.create(EditCommand.CONFIRM, primaryKey);
      vs[1] = EditCommand.create(EditCommand.SHIFT_LEFT, secondaryKey);
      vs[2] = EditCommand.create(EditCommand.CLOSE, rightKey);
      return vs;
   }

   @Override
   protected void setupView()
   {
      setDynamicFeatures(createCommands());
      // Clearing first lets createItems run again without adding duplicate entries.
      itemGroup.items.clear();
      if (settings.enabled)
      {
         // The text is set to empty right after creation because a new ItemData starts with text
         // null.
         AppRequest item = new AppRequest(Phrases.getPhrase(503), new ItemData(Phrases.getPhrase(503), "", KateProperty.DEFAULT, "", false, 32), InputComponentFactory.class, "", getApplicationProxy().getModel(), settings.startIndex);
         ((ItemData)item.getContext().getData()).setText("");
         itemGroup.items.add(item);
      }
      else
      {
         AppRequest item = new AppRequest(Phrases.getPhrase(503) + ": " + settings.label, null, MenuFactory.class, "", getApplicationProxy().getModel(), settings.startIndex);
         itemGroup.items.add(item);
      }
      // This entry is always editable, and it is the only one whose ItemData is created enabled.
      AppRequest item = new AppRequest(Phrases.getPhrase(504), new ItemData(Phrases.getPhrase(504), "", KateProperty.DEFAULT, "", true, 32), InputComponentFactory.class, "", getApplicationProxy().getModel(), settings.endIndex);
      ((ItemData)item.getContext().getData()).setText("");
      itemGroup.items.add(item);
      if (settings.selectable)
      {
         AppRequest secondaryItem = new AppRequest(Phrases.getPhrase(682), new ItemData(Phrases.getPhrase(682), "", KateProperty.DEFAULT, settings.tooltip, false, 32), InputComponentFactory.class, "", getApplicationProxy().getModel(), settings.count);
         itemGroup.items.add(secondaryItem);
      }
      else
      {
         AppRequest secondaryItem = new AppRequest(Phrases.getPhrase(682) + ": " + settings.tooltip, null, MenuFactory.class, "", getApplicationProxy().getModel(), settings.count);
         itemGroup.items.add(secondaryItem);
      }
      setTitle(Phrases.getPhrase(433));
      setStatus(createStatus(statusText));
   }

   protected abstract void setAuthenticating(boolean isUpdating);

   @Override
   public void onDeactivate()
   {
      setAuthenticating(false);
      super.onDeactivate();
   }

   @Override
   public void onActivate()
   {
      setAuthenticating(true);
      super.onActivate();
      // When settings are disabled, the first entry is a read-only menu line, so the highlight
      // moves to list item 1.
      if (!settings.enabled)
      {
         notifyHighliteThisToView(((AppRequest)getListItem(1)).getKey());
      }
   }
}
