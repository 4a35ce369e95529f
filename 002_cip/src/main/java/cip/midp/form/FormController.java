package cip.midp.form;

import cip.comp.DataProvider;
import cip.comp.ValueComponent;
import cip.comp.ViewState;
import cip.app.AppEvent;
import cip.g3.display.ColorValue;
import cip.g3.display.Container;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.midp.ui.ItemList;
import cip.midp.ui.ModelComponent;
import cip.midp.ui.ModelListener;
import cip.midp.ui.Overlay;

public class FormController extends ValueComponent implements ModelListener {
   /** The layout of the item views: rows, scrolling and focus. */
   protected ItemList layoutHandler;

   /** The window the form draws into (the container of its record). */
   protected Container window;

   /** The area below the items, where the scroll state is shown. */
   protected ViewState scrollViewport;

   /** True while the form is on display, and while it has the focus. */
   protected boolean shown, active;

   /**
    * Every method below casts layoutHandler to FormLayout, so the constructor must install one.
    */
   public FormController(DataProvider factory, AppEvent item) {
      super("MIDP_FormView", factory, item);
      this.layoutHandler = new ItemList(this);
   }

   public final int getContentWidth() {
      return this.window.getBounds().getHeight() - 2;
   }

   /** Whether the form has been laid out (has its window). */
   public final boolean hasWindow() {
      return this.window != null;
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

   protected void updateState() {
      // While closed, nothing is laid out or drawn.
      if(this.isOpen()) {
         this.window.show();
         this.window.refresh();
      }

   }

   public void updateView() {
      this.revalidate();
      this.updateState();
   }

   public void showItem(ControlItem item, boolean force) {
      this.layoutHandler.updateItem(item, this.shown && this.active && force);
   }

   public boolean canFocus() {
      return this.layoutHandler.getItemCount() > 0;
   }

   @Override
   protected void onViewAttached(AppEvent item) {
      if(!(item instanceof ModelComponent)) {
         return;
      }
      ModelComponent viewState = (ModelComponent)item;
      this.listener.setTitle(viewState.getLabel());
      this.setState(viewState.getState());
      // Children are loaded and the layout rebuilt only when the model has no nodes yet, before
      // focus is restored.
      if(viewState.pool.getTarget() == null) {
         viewState.pool.getSource();
         this.layoutHandler.refreshViewport();
      }

      if(viewState.getIndex() >= 0) {
         this.focusItem(viewState.getIndex());
      }

      this.updateView();
   }

   /** An item changed size: the rows are laid out and drawn again. */
   public void resetLayout() {
      this.layoutHandler.invalidateLayout();
      this.layoutHandler.refreshViewport();
   }

   protected void layout() {
      // the items are drawn again on a cleared window, so a scrolled form leaves no old pixels
      this.window.getGraphics().draw(ColorValue.TRANSPARENT);
      this.window.repaint();
   }

   public void drawItem(Overlay item, Rect area) {
      // Paint requests are dropped while the form is hidden or inactive.
      if(this.shown && this.active) {
         this.layoutHandler.drawOverlay(item, area);
      }

   }

   @Override
   public void onAdd(Object item) {
      this.layoutHandler.addItem((ControlItem)item);
   }

   @Override
   public void onInsert(int index, Object item) {
      this.layoutHandler.insertItem(index, (ControlItem)item);
   }

   @Override
   public void onSet(int index, Object item) {
      this.layoutHandler.setItemAt(index, (ControlItem)item);
   }

   @Override
   public void onRemove(Object item) {
      this.layoutHandler.removeItem((ControlItem)item);
   }

   @Override
   public void onClear() {
      this.layoutHandler.clearItems();
   }

   public void setLabel(String label) {
      // A null label falls back to the application item's own label.
      this.listener.setTitle(label == null?this.getView().getLabel():label);
   }

   /** The index of the item in focus. */
   public int getFocusIndex() {
      return this.layoutHandler.getSelectedIndex();
   }

   public void focusItem(int index) {
      this.layoutHandler.selectByKey(((ControlItem) this.layoutHandler.getItemAt(index)).getComponentName(), true);
   }

   /** The area below the items where the scroll state is shown. */
   public void setScrollViewport(ViewState viewport) {
      this.scrollViewport = viewport;
   }

   private boolean isOpen() {
      return this.shown;
   }

   /** Marks the whole window for drawing again. */
   private void revalidate() {
      if(this.window != null) {
         this.window.invalidate(this.window.getBounds());
      }
   }

   @Override
   protected void onRecordChanged() {
      ViewState own = (ViewState)this.definition.createViewState();
      this.window = (Container)own.container;
      this.layoutHandler.setViewport(own);
   }

   @Override
   public ViewState computeRecord() {
      return this.getRecord();
   }

   @Override
   public ViewState computeValue(ViewState record) {
      return record;
   }

   @Override
   protected void onRefresh() {
      this.layoutHandler.applyViewport();
   }

   @Override
   protected void onStart() {
   }

   @Override
   protected void onStop() {
      this.layoutHandler.releaseItems();
   }

   @Override
   protected void onAttach() {
      this.shown = true;
      this.layoutHandler.activateVisible();
   }

   @Override
   protected void onDetach() {
      this.shown = false;
      this.layoutHandler.deactivateVisible();
   }

   @Override
   public void onActivate() {
      this.active = true;
      this.layoutHandler.revealSelection();
   }

   @Override
   public void onDeactivate() {
      this.active = false;
   }

   @Override
   public void clearView() {
   }

   @Override
   public void prepare() {
   }

   @Override
   public void finish() {
   }

   @Override
   public boolean accepts(Object point) {
      return this.window != null && ((Rect)this.getRecordRaw().bounds).contains((Point)point);
   }

   /* The entries of the model are the item views; the other application events do not concern the form. */
   public void onPrompt() {
   }

   public void onNotify() {
   }

   public void onStatus() {
   }

   public void onSoftKey(int action) {
   }

   public void onLabel(String label) {
      setLabel(label);
   }
}
