/*
 * Builds and manages the ControlItem views of a form page from the ItemData held in the page's
 * ItemContainer. populate, insertItem and deleteItem create, start or stop views and add them to
 * the host model. The model reports each change to the FormController, which lays the items out.
 * Item selection sets the active item, whose commands are shown and run through its ItemData's
 * listener. Scroll and Select are turned into navigation key releases sent through the item
 * adapter.
 */
package cip.midp.form;

import javax.microedition.lcdui.Command;

import cip.app.AppEvent;
import cip.app.NavigationFeatures;
import cip.app.SoftKeyAlert;
import cip.pool.ObjectQueue;
import cip.g3.display.Rect;
import cip.midp.midlet.ErrorLogger;
import cip.midp.ui.ItemAdapter;
import cip.midp.ui.ItemData;
import cip.midp.ui.MidpLcduiLog;
import cip.midp.ui.ModelComponent;
import cip.midp.ui.OptionForm;
import cip.midp.ui.Overlay;

public class FormPresenter extends OptionForm {
   private final FormController controller;
   private final ItemAdapter viewFactory;
   private ControlItem activeItem;
   private final ItemContainer container;
   private final ModelComponent host;
   private boolean autoLayout = true;

   public FormPresenter(String name, AppEvent item, FormController controller, ItemAdapter viewFactory) {
      super(name, item);
      // The event's data must be an ItemContainer and the event itself a ModelComponent, or these
      // casts throw.
      this.container = (ItemContainer)item.getData();
      this.host = (ModelComponent)item;
      this.controller = controller;
      // From here on, additions and removals on the host model reach the controller's layout
      // handler.
      this.host.listener = controller;
      this.viewFactory = viewFactory;
      // The adapter's navigator is the controller's layout, and setValue reads the focus index
      // from it.
      this.viewFactory.navigator = controller.layoutHandler;
   }

   @Override
   public void populate() {
      // Existing views are stopped first, so calling populate again does not leave old views
      // running.
      this.clearAllItems();

      for(int i = 0; i < this.container.items.size(); ++i) {
         ItemData data = (ItemData)this.container.items.elementAt(i);
         // renderState has to be set before the peer exists, so that selectWith and refreshOwner
         // reach this controller.
         data.renderState = this.controller;
         ControlItem view = data.createPeer(MidletWindowProvider.INSTANCE);
         view.start();
         view.setListener(this.viewFactory);
         this.host.addEntry(view);
      }

      this.setupCommands();
   }

   @Override
   protected void handleEvent(AppEvent event, int type) {
      // Command events are dropped while no item is active. A Command payload runs on the active
      // item. Any other payload rebuilds the commands, but only if the item accepts it.
      if(event instanceof CommandEvent) {
         if(this.activeItem != null) {
            ItemData data = (ItemData)this.activeItem.getView().getData();
            if(event.getData() instanceof Command) {
               this.runCommand((Command)event.getData(), data);
            } else if(this.activeItem.acceptsCommand(event)) {
               this.setupCommands();
            }
         }
      } else {
         super.handleEvent(event, type);
      }

   }

   /**
    * Errors from the application's listener are logged and not rethrown, so event handling goes
    * on.
    */
   private void runCommand(Command cmd, ItemData item) {
      try {
         if(item.commandListener != null) {
            item.commandListener.commandAction(cmd, item.item);
         }
      } catch (Throwable e) {
         ErrorLogger.handleException(e);
      }

   }

   @Override
   public void onChange(int index, Object oldValue, Object newValue) {
      this.notifyUpdateToView();
   }

   private final ControlItem getItemAt(int index) {
      return (ControlItem)this.host.pool.getSource().get(index);
   }

   /**
    * Linear search that returns the first item whose component name matches, or null.
    */
   private final ControlItem findItemByName(String name) {
      ObjectQueue it = this.host.pool.getSource().iterator();

      while(it.hasNext()) {
         ControlItem item = (ControlItem)it.next();
         if(item.getComponentName().equals(name)) {
            return item;
         }
      }

      return null;
   }

   @Override
   protected void onReset() {
      ObjectQueue it = this.host.pool.getSource().iterator();

      while(it.hasNext()) {
         ControlItem item = (ControlItem)it.next();
         item.stop();
      }

      this.host.clearEntries();
   }

   @Override
   protected final void onSelectionChanged(int index) {
   }

   @Override
   public void onAttach() {
   }

   /** The form has the focus while its page is in front: what its items change is drawn at once. */
   @Override
   protected void onShow() {
      super.onShow();
      // The controller is activated after the page shows and deactivated before it hides, so items
      // draw only while the page is in front.
      this.controller.activateNow();
   }

   @Override
   public void onHide() {
      this.controller.deactivate();
      super.onHide();
   }

   @Override
   public void setupCommands() {
      if(this.activeItem != null) {
         ItemData data = (ItemData)this.activeItem.getView().getData();
         this.setCommands(this.activeItem.getSubItems(), this.getDisplayableData().title, data.commandsHidden?null:data.getItemCommands());
      } else {
         this.setCommands(null, this.getDisplayableData().title, null);
      }

   }

   public void clearAllItems() {
      // The views are copied out before clearEntries, so they can still be stopped after the model
      // has dropped them.
      ControlItem[] items = new ControlItem[this.host.pool.getSource().size()];

      ControlItem item;
      for(int i = 0; i < this.host.pool.getSource().size(); ++i) {
         item = this.getItemAt(i);
         items[i] = item;
      }

      this.host.clearEntries();

      for(int i = 0; i < items.length; ++i) {
         item = items[i];
         item.stop();
      }

   }

   public void setAutoLayout(boolean autoLayout) {
      this.autoLayout = autoLayout;
   }

   public void insertItem(int index, ItemData data, boolean insert) {
      // atEnd compares against the model's target list, not its source list.
      boolean atEnd = index == this.host.pool.getTarget().size();
      data.renderState = this.controller;
      ControlItem view = data.createPeer(MidletWindowProvider.INSTANCE);
      view.start();
      view.setListener(this.viewFactory);
      // When insert is false, the view at index is replaced, and the old view is stopped after the
      // new one is in place.
      if(insert) {
         if(atEnd) {
            this.host.addEntry(view);
         } else {
            this.host.insertEntry(index, view);
         }
      } else {
         ControlItem previous = this.getItemAt(index);
         this.host.setEntry(index, view);
         if(previous != null) {
            previous.stop();
         }
      }

   }

   public void updateItemBounds(int index, Rect area) {
      ControlItem item = this.getItemAt(index);
      if(item instanceof Overlay) {
         this.controller.drawItem((Overlay)item, area);
      }

   }

   /**
    * Any failure, such as a bad index, is logged as a warning instead of being thrown.
    */
   public void setItemValue(int index, Object value) {
      try {
         ControlItem item = this.getItemAt(index);
         if(item != null) {
            item.selectWith(value);
         }
      } catch (Exception e) {
         MidpLcduiLog.debugInterface.warn(this.getClass().getName(), "?", e.toString());
      }

   }

   @Override
   protected void onItemSelected(String name) {
      super.onItemSelected(name);
      this.activeItem = this.findItemByName(name);
      if(this.autoLayout) {
         this.setupCommands();
      }

      if(!this.autoLayout) {
         this.autoLayout = true;
      }

   }

   /**
    * The view is told which item to highlight before the controller moves the focus to it.
    */
   public void highlightItem(int index) {
      this.notifyHighliteThisToView(this.getItemAt(index).getComponentName());
      this.controller.focusItem(index);
   }

   public void deleteItem(int index) {
      try {
         ControlItem item = this.getItemAt(index);
         if(item != null) {
            this.host.removeEntry(item);
            item.stop();
         }
      } catch (Exception e) {
         MidpLcduiLog.debugInterface.warn(this.getClass().getName(), "deleteItem", e.getMessage());
      }

   }

   /** Up and down move the focus through the items of the form. */
   @Override
   public boolean scroll(int delta) {
      // A negative delta sends KEY_1, while zero or a positive delta sends KEY_2. Both are sent as
      // type 4 releases, and the scroll is always reported as handled.
      this.viewFactory.dispatchReleased(new SoftKeyAlert(delta < 0 ? NavigationFeatures.KEY_1 : NavigationFeatures.KEY_2), 4);
      return true;
   }

   /** The item in focus is the selected entry of the page, so that Select reaches selectItem. */
   @Override
   public void setValue(AppEvent event, int value) {
      // The page's selected index is taken from the layout's focus before the base class acts on
      // the event.
      this.selectedIndex = this.viewFactory.navigator.getSelectedIndex();
      super.setValue(event, value);
   }

   /** Select acts on the item in focus. */
   @Override
   protected void selectItem(int index) {
      // index is ignored: the KEY_9 release acts on whichever item the layout has in focus.
      this.viewFactory.dispatchReleased(new SoftKeyAlert(NavigationFeatures.KEY_9), 4);
   }
}
