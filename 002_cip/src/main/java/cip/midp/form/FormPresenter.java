package cip.midp.form;

import javax.microedition.lcdui.Command;

import cip.app.AppEvent;
import cip.pool.ObjectQueue;
import cip.g3.display.Rect;
import cip.midp.midlet.ErrorLogger;
import cip.midp.ui.MidpLcduiLog;

public class FormPresenter extends ScreenPresenter {
   private final FormController controller;
   private final FormDriver viewFactory;
   private ControlItem activeItem;
   private final ItemContainer container;
   private final FormHost host;
   private boolean autoLayout = true;

   public FormPresenter(String name, AppEvent item, FormController controller, FormDriver viewFactory) {
      super(name, item);
      this.container = (ItemContainer)item.getData();
      this.host = (FormHost)item;
      this.controller = controller;
      this.viewFactory = viewFactory;
   }

   @Override
   public void populate() {
      // Rebuilds all views from the container, in order, discarding the previous children.
      this.host.getModel().getChildren().clear();

      for(int i = 0; i < this.container.items.size(); ++i) {
         ItemData data = (ItemData)this.container.items.elementAt(i);
         // Owner is set before the view is created; selectWith and refreshOwner reach the
         // controller through it.
         data.owner = this.controller;
         ControlItem view = data.createView(this.getApplicationProxy().getViewContext());
         view.create();
         view.attach(this.viewFactory);
         this.host.getModel().add(view);
      }

      // Commands are set for the new content.
      this.refreshForm();
   }

   @Override
   protected void dispatchEvent(AppEvent event, int type) {
      // Command events are consumed here and ignored when no item is active; other events go to
      // the superclass.
      if(event instanceof CommandEvent) {
         if(this.activeItem != null) {
            ItemData data = (ItemData)this.activeItem.getSourceItem().getData();
            // A Command payload goes to the item's listener; any other payload refreshes commands
            // only if the item accepts it.
            if(event.getData() instanceof Command) {
               this.runCommand((Command)event.getData(), data);
            } else if(this.activeItem.acceptsCommand(event)) {
               this.refreshForm();
            }
         }
      } else {
         super.dispatchEvent(event, type);
      }

   }

   private void runCommand(Command cmd, ItemData item) {
      // Listener exceptions are logged so a failing listener cannot break event dispatch.
      try {
         if(item.commandListener != null) {
            item.commandListener.commandAction(cmd, item.item);
         }
      } catch (Throwable e) {
         ErrorLogger.handleException(e);
      }

   }

   @Override
   public void onUpdate(int index, Object oldValue, Object newValue) {
      this.notifyUpdateToView();
   }

   private final ControlItem getItemAt(int index) {
      return (ControlItem)this.host.getModel().getChildren().get(index);
   }

   private final ControlItem findItemByName(String name) {
      ObjectQueue it = this.host.getModel().getChildren().iterator();

      while(it.hasNext()) {
         ControlItem item = (ControlItem)it.next();
         if(item.getName().equals(name)) {
            return item;
         }
      }

      return null;
   }

   @Override
   protected void disposeItems() {
      // Every view is destroyed before the child list is cleared.
      ObjectQueue it = this.host.getModel().getChildren().iterator();

      while(it.hasNext()) {
         ControlItem item = (ControlItem)it.next();
         item.destroy();
      }

      this.host.getModel().getChildren().clear();
   }

   @Override
   protected final void onSelectionChanged(int index) {
   }

   @Override
   public void onShowView() {
   }

   @Override
   public void onHideView() {
   }

   @Override
   public void refreshForm() {
      if(this.activeItem != null) {
         ItemData data = (ItemData)this.activeItem.getSourceItem().getData();
         // commandsHidden suppresses both screen and item commands; the item's sub-items are still
         // passed.
         this.setCommands(this.activeItem.getSubItems(), data.commandsHidden?null:this.container.screenCommands, data.commandsHidden?null:data.itemCommands);
      } else {
         this.setCommands(null, this.container.screenCommands, null);
      }

   }

   public void clearAllItems() {
      // The children are copied first because removeAllElements empties the list being read; views
      // are destroyed only after they are detached.
      ControlItem[] items = new ControlItem[this.host.getModel().getChildren().size()];

      ControlItem item;
      for(int i = 0; i < this.host.getModel().getChildren().size(); ++i) {
         item = this.getItemAt(i);
         items[i] = item;
      }

      this.host.removeAllElements();

      for(int i = 0; i < items.length; ++i) {
         item = items[i];
         item.destroy();
      }

   }

   public void setAutoLayout(boolean autoLayout) {
      this.autoLayout = autoLayout;
   }

   public void insertItem(int index, ItemData data, boolean insert) {
      // An index equal to the node count appends; otherwise the view is inserted, or it replaces
      // the existing one.
      boolean atEnd = index == this.host.getModel().getNodes().size();
      data.owner = this.controller;
      ControlItem view = data.createView(this.getApplicationProxy().getViewContext());
      view.create();
      view.attach(this.viewFactory);
      if(insert) {
         if(atEnd) {
            this.host.addElement((Object)view);
         } else {
            this.host.insertElementAt(index, view);
         }
      } else {
         ControlItem previous = this.getItemAt(index);
         // The replaced view is destroyed only after the new one is in place.
         this.host.setElementAt(index, view);
         if(previous != null) {
            previous.destroy();
         }
      }

   }

   public void updateItemBounds(int index, Rect area) {
      ControlItem item = this.getItemAt(index);
      if(item instanceof Paintable) {
         this.controller.drawItem((Paintable)item, area);
      }

   }

   public void setItemValue(int index, Object value) {
      // Any exception from lookup or selection is logged as a warning, not thrown.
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
   protected void onNavigate(String name) {
      super.onNavigate(name);
      this.activeItem = this.findItemByName(name);
      // Turning autoLayout off skips the refresh for one navigation only; it is switched back on
      // right after.
      if(this.autoLayout) {
         this.refreshForm();
      }

      if(!this.autoLayout) {
         this.autoLayout = true;
      }

   }

   public void highlightItem(int index) {
      this.notifyHighliteThisToView(this.getItemAt(index).getName());
   }

   public void deleteItem(int index) {
      try {
         ControlItem item = this.getItemAt(index);
         if(item != null) {
            // The view is removed from the host before it is destroyed.
            this.host.removeElement((Object)item);
            item.destroy();
         }
      } catch (Exception e) {
         MidpLcduiLog.debugInterface.warn(this.getClass().getName(), "deleteItem", e.getMessage());
      }

   }
}
