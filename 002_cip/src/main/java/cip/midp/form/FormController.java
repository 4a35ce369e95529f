package cip.midp.form;

import cip.app.AppEvent;
import cip.comp.ComponentFactory;
import cip.comp.ViewState;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.go4.ControlBase;

public class FormController extends ControlBase implements FormCallback {
   /**
    * Every method below casts layoutHandler to FormLayout, so the constructor must install one.
    */
   public FormController(ComponentFactory factory, AppEvent item) {
      super(factory, item);
      this.layoutHandler = new FormLayout(this);
   }

   public final int getContentWidth() {
      return this.window.getBounds().getHeight() - 2;
   }

   public final int getContentHeight() {
      return this.window.getBounds().getWidth() - 2;
   }

   public void refreshAll() {
      // Order matters: place the root, then revalidate, then relayout and redraw.
      this.layout();
      this.revalidate();
      this.updateState();
   }

   @Override
   protected void updateState() {
      // While closed, nothing is laid out or drawn.
      if(this.isOpen()) {
         this.contentPane.relayout();
         this.frame.show();
         this.frame.redraw();
      }

   }

   public void updateView() {
      this.revalidate();
      this.updateState();
   }

   public void showItem(ControlItem item, boolean force) {
      ((FormLayout)this.layoutHandler).scrollTo(item, this.shown && this.active && force);
   }

   public boolean canFocus() {
      return ((FormLayout)this.layoutHandler).hasFocusable();
   }

   @Override
   public void restoreState(AppEvent item) {
      ViewState viewState = (ViewState)item;
      this.setTitle(viewState.getTitle());
      this.setState(viewState.getState());
      // Children are loaded and the layout rebuilt only when the model has no nodes yet, before
      // focus is restored.
      if(viewState.getModel().getNodes() == null) {
         viewState.getModel().getChildren();
         this.layoutHandler.rebuild();
      }

      if(viewState.getFocusIndex() != null) {
         this.focusItem(viewState.getFocusIndex());
      }

      this.updateView();
   }

   protected void resetLayout() {
      ((FormLayout)this.layoutHandler).invalidateLayout();
   }

   @Override
   protected void layout() {
      this.surface.place(this.root, Point.ORIGIN);
      this.window.repaint();
   }

   public void drawItem(Paintable item, Rect area) {
      // Paint requests are dropped while the form is hidden or inactive.
      if(this.shown && this.active) {
         ((FormLayout)this.layoutHandler).paintItem(item, area);
      }

   }

   @Override
   public void addItem(Object item) {
      ((FormLayout)this.layoutHandler).add((ControlItem)item);
   }

   @Override
   public void insertItemAt(int index, Object item) {
      ((FormLayout)this.layoutHandler).insert(index, (ControlItem)item);
   }

   @Override
   public void replaceItemAt(int index, Object item) {
      ((FormLayout)this.layoutHandler).replace(index, (ControlItem)item);
   }

   @Override
   public void removeItem(Object item) {
      ((FormLayout)this.layoutHandler).remove((ControlItem)item);
   }

   @Override
   public void clearItems() {
      ((FormLayout)this.layoutHandler).removeAll();
   }

   public void setLabel(String label) {
      // A null label falls back to the application item's own label.
      this.setTitle(label == null?this.getAppItem().getLabel():label);
   }

   public void focusItem(int index) {
      ((FormLayout)this.layoutHandler).focus(index);
   }
}
