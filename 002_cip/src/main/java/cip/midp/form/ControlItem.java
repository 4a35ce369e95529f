/*
 * Abstract base for the view of one form item, sized and wired through the ItemData that its view
 * carries. The form sets bounds with setBounds, lays the item out with finishLayout, and draws it
 * through onRefresh, which calls the subclass's renderContent. Sprites made by createSprites on
 * start are hidden, clipped to the bounds, shown on attach, hidden on detach, and disposed on
 * stop. Select and taps fire the ItemData's default command. A pending flag lets startAction run
 * once, until onSelectValue clears it.
 */
package cip.midp.form;

import cip.app.KeyEvent;
import cip.app.AppEvent;
import cip.cfg.Config;
import cip.comp.DataProvider;
import cip.comp.ValueComponent;
import cip.comp.ViewState;
import cip.midp.ui.ItemData;
import cip.g3.display.Skin;
import cip.g3.display.SkinFont;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Container;
import cip.g3.display.Callback;
import cip.g3.display.ColorValue;
import cip.g3.display.Widget;
import cip.g3.display.TextStyle;
import cip.g3.display.ModeSkin;
import cip.midp.midlet.ErrorLogger;

public abstract class ControlItem extends ValueComponent {
   protected static final TextStyle defaultStyle;
   protected static final TextStyle fallbackStyle;
   /**
    * A zero-sized rectangle at the origin, built in the static block.
    */
   public static final Rect emptyBounds;
   /** The fonts of an item's label and of its value text: those of the skin when the item is made. */
   public final SkinFont defaultFont = Skin.menuItemFont;
   public final SkinFont secondaryFont = Skin.textFont;
   /**
    * Read once from Config when the class loads.
    */
   protected static final boolean debugEnabled;
   /**
    * Both renderers come from the ModeSkin of the shared window provider when the class loads, so
    * every item uses the same art.
    */
   protected static final Callback pageRenderer;
   protected static final Callback navRenderer;
   protected Callback contentRenderer;
   protected Callback overlayRenderer;
   protected boolean enabled;
   /**
    * Set by tryStart and cleared by onSelectValue. While it is set, tryStart does not start again
    * and selectWith does not ask the form to show the item.
    */
   protected boolean pending = false;
   /**
    * When true, drawTiles draws each bottom corner as a strip five pixels high, and the right one
    * five pixels wide.
    */
   protected boolean showBorders = true;
   /** True while the form has the item attached (it lies in the visible part). */
   public boolean selected;
   /** The feature of the item (its data is the ItemData). */
   protected AppEvent event;
   /** True when the item is laid out without its frame (one line). */
   protected boolean useCompactLayout;
   /** The skin strip of the item's animation frames. */
   protected Callback sprite;
   /**
    * Starts empty, so setBounds, show and hide loop over nothing before onStart runs.
    */
   private Widget[] sprites = new Widget[0];
   /**
    * The clip used for sprites and for every draw; only setBounds changes it.
    */
   private Rect bounds;

   public ControlItem(String name, DataProvider context, AppEvent item) {
      super(name, context, item);
   }

   // Tiles the renderer's border pieces along rect
   protected final void drawTiles(Rect rect, Callback renderer, Container window) {
      // Each pass draws the body of a band as wide as rect, then the renderer's rightmost five
      // columns at rect's right edge. A band is at most the renderer height less ten. Bands after
      // the first skip the art's top five rows, and the last band is cut at rect's bottom.
      // Example: renderer 40 high, rect y 0 and height 100: bands cover 0–30, 30–55, 55–80 and
      // 80–100. Drawing also stops at the window's height.
      int border = 5;
      int tileHeight = renderer.getHeight() - 5 * 2;
      Point pos = new Point(rect.getLocation());
      new Rect(Point.ORIGIN, rect.getSize());

      while(pos.getY() < rect.getBottom() && pos.getY() < window.getBounds().getHeight()) {
         Rect source = new Rect(Point.ORIGIN, rect.getSize());
         pos.setX(rect.getX());
         if(source.getHeight() > renderer.getHeight()) {
            source.setHeight(tileHeight);
         }

         source.setWidth(rect.getSize().getWidth());
         if(pos.getY() > rect.getY()) {
            source.setY(5);
            source.addHeight(-5);
         }

         if(source.getHeight() > rect.getBottom() - pos.getY()) {
            source.setHeight(rect.getBottom() - pos.getY());
         }

         renderer.draw(source, window.getSurface(), pos, Point.ORIGIN, this.bounds, 0);
         pos.setX(rect.getX() + rect.getWidth() - 5);
         source.setWidth(5);
         source.setX(renderer.getSize().getWidth() - 5);
         renderer.draw(source, window.getSurface(), pos, Point.ORIGIN, this.bounds, 0);
         pos.translateY(source.getHeight());
      }

      // The bottom corners are drawn from the renderer's bottom five rows, left and right, at five
      // pixels above rect's bottom, unless the loop has already reached the window's height.
      if(pos.getY() < window.getBounds().getHeight()) {
         Point corner = new Point(rect.getLocation());
         Rect source = new Rect(Point.ORIGIN, rect.getSize());
         corner.setY(corner.getY() + source.getHeight() - 5);
         if(this.showBorders) {
            source.setHeight(5);
         }

         source.setY(renderer.getSize().getHeight() - 5);
         renderer.draw(source, window.getSurface(), corner, Point.ORIGIN, this.bounds, 0);
         corner.setX(corner.getX() + rect.getWidth() - 5);
         source.setX(renderer.getSize().getWidth() - 5);
         if(this.showBorders) {
            source.setWidth(5);
         }

         renderer.draw(source, window.getSurface(), corner, Point.ORIGIN, this.bounds, 0);
      }

   }

   public boolean measure(int width, int height, int mode, int[] result) {
      return false;
   }

   public void onClear() {
   }

   /**
    * Select on the keypad and a pointer tap both lead to fireCommand.
    */
   public void onSelect() {
      this.fireCommand();
   }

   public void onAppEvent(KeyEvent event) {
   }

   public void onAfterEvent(KeyEvent event) {
   }

   public void onFinishEvent(KeyEvent event) {
   }

   public void onPointerPressed(Point point, boolean inside) {
   }

   public void onPointerDragged(Point point, boolean outside) {
   }

   public void onPointerTap(Point point) {
      this.fireCommand();
   }

   public void onPointerReleased(Point point, boolean inside) {
   }

   @Override
   public final ViewState computeValue(ViewState record) {
      Rect area = (Rect)record.bounds;
      area.setY(area.getY() + ((ItemData)this.getView().getData()).actualHeight);
      return record;
   }

   @Override
   public final ViewState computeRecord() {
      return this.computeValue(this.getRecord());
   }

   @Override
   public final boolean accepts(Object point) {
      ItemData data = (ItemData)this.getView().getData();
      return (new Rect(data.maxWidth, data.maxHeight, data.actualWidth, data.actualHeight)).contains((Point)point);
   }

   // Starts the action only once until onSelectValue clears the pending flag
   protected final boolean tryStart(int x, int y) {
      if(!this.isActive()) {
         this.start();
      }

      if(!this.pending) {
         this.startAction(x, y);
         this.pending = true;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Hands the rectangle built from the ItemData's size values to the subclass through
    * setLayoutBounds.
    */
   public final void finishLayout() {
      ItemData data = (ItemData)this.getView().getData();
      this.setLayoutBounds(new Rect(data.maxWidth, data.maxHeight, data.actualWidth, data.actualHeight));
   }

   /** @return true while the item has the focus */
   public boolean hasFocus() {
      return this.isFocused();
   }

   /** Draws the item again (its selection changed). */
   public void updateSelection() {
      this.notifyUpdate();
   }

   /** The item changed size (a popup opened or closed): the form lays it out again. */
   public void closeDrawables() {
      this.refreshOwner();
      this.notifyUpdate();
   }

   /**
    * Passes a state change on to the ItemData's item, not to the form.
    */
   protected final void fireStateChanged() {
      ((ItemData)this.getView().getData()).item.notifyStateChanged();
   }

   public final void resetSelection() {
      this.selectWith((Object)null);
   }

   /**
    * onSelectValue runs first, because its base version clears pending. The form is then asked to
    * show the item with force on, but only if no action is still pending and the ItemData has a
    * renderState.
    */
   public final void selectWith(Object value) {
      ItemData data = (ItemData)this.getView().getData();
      this.onSelectValue(value);
      if(!this.pending && data.renderState != null) {
         data.renderState.showItem(this, true);
      }

   }

   protected void onSelectValue(Object value) {
      this.pending = false;
   }

   /**
    * out must hold at least four ints: x and y are zero, then the actual width and height.
    */
   protected final void fillBounds(int[] out) {
      ItemData data = (ItemData)this.getView().getData();
      out[0] = 0;
      out[1] = 0;
      out[2] = data.actualWidth;
      out[3] = data.actualHeight;
   }

   @Override
   protected final void onStart() {
      this.sprites = this.createSprites();

      for(int i = 0; i < this.sprites.length; ++i) {
         this.sprites[i].setVisible(false);
         this.sprites[i].setClipRect(this.bounds);
      }

   }

   /**
    * Returns false only when there is no default command. With a command it returns true even when
    * there is no listener or the listener throws. Throwables are passed to ErrorLogger and not
    * rethrown.
    */
   protected final boolean fireCommand() {
      ItemData data = (ItemData)this.getView().getData();
      if(data.defaultCommand == null) {
         return false;
      } else {
         try {
            if(data.commandListener != null) {
               data.commandListener.commandAction(data.defaultCommand, data.item);
            }
         } catch (Throwable e) {
            ErrorLogger.handleException(e);
         }

         return true;
      }
   }

   public void prepare() {
   }

   protected void onShow() {
   }

   protected void onHide() {
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onDeactivate() {
   }

   @Override
   public void clearView() {
   }

   @Override
   protected void onViewAttached(AppEvent item) {
   }

   @Override
   protected final void onDetach() {
      this.hide();
   }

   /** @return true while the form has the item on display (attached) */
   public boolean isVisible() {
      return this.isBusy();
   }

   /**
    * Reaches the form through the ItemData's renderState, so the owning form has to have set it
    * first.
    */
   void refreshOwner() {
      ((ItemData)this.getView().getData()).renderState.resetLayout();
   }

   @Override
   public void finish() {
   }

   @Override
   protected void onRecordChanged() {
   }

   protected void onBoundsChanged() {
   }

   /**
    * Called from onStart. The array may be empty but is indexed without a null check.
    */
   protected abstract Widget[] createSprites();

   /**
    * Called from tryStart, once for each clearing of the pending flag.
    */
   public abstract void startAction(int x, int y);

   public abstract int measureHeight(int width);

   /**
    * Receives the rectangle that finishLayout builds.
    */
   protected abstract void setLayoutBounds(Rect bounds);

   /**
    * Called from onRefresh after the item's area has been cleared. area is already offset to the
    * window and clip is the item's bounds.
    */
   protected abstract void renderContent(Container window, Rect area, Rect clip);

   protected boolean acceptsCommand(AppEvent item) {
      return false;
   }

   /**
    * Each existing sprite is re-clipped to the new bounds before the onBoundsChanged hook runs.
    */
   public final void setBounds(Rect bounds) {
      this.bounds = bounds;
      for(int i = 0; i < this.sprites.length; ++i) {
         this.sprites[i].setClipRect(bounds);
      }

      this.onBoundsChanged();
   }

   protected AppEvent[] getSubItems() {
      return null;
   }

   @Override
   public final boolean hide() {
      for(int i = 0; i < this.sprites.length; ++i) {
         this.sprites[i].setVisible(false);
      }

      this.onHide();
      return true;
   }

   /** The item came into view: its sprites show. */
   @Override
   protected void onAttach() {
      this.show();
   }

   @Override
   public final void show() {
      for(int i = 0; i < this.sprites.length; ++i) {
         this.sprites[i].show();
      }

      this.onShow();
   }

   @Override
   protected final void onStop() {
      this.hide();

      for(int i = 0; i < this.sprites.length; ++i) {
         this.sprites[i].dispose();
         this.sprites[i] = null;
      }

      this.sprites = new Widget[0];
      this.prepare();
   }

   @Override
   public final void onRefresh() {
      ViewState record = this.getRecord();
      Rect area = (Rect)record.bounds;
      Container window = (Container)record.container;
      ItemData data = (ItemData)this.getView().getData();
      Rect itemBounds = new Rect(data.maxWidth, data.maxHeight, data.actualWidth, data.actualHeight);
      itemBounds.translateX(area.getX());
      itemBounds.translateY(area.getY());

      for(int i = 0; i < this.sprites.length; ++i) {
         this.sprites[i].setContainer(window);
         this.sprites[i].setPosition(area.getLocation());
      }

      // The item's area is cleared first, so a focus fill drawn before does not stay where the frame art draws nothing.
      window.getCanvas().fillRect(ColorValue.TRANSPARENT, itemBounds, this.bounds, 0);
      this.renderContent(window, itemBounds, this.bounds);
      Rect dirty = new Rect(itemBounds);
      dirty.intersect(this.bounds);
      window.invalidate(dirty);
   }

   static {
      defaultStyle = TextStyle.DEFAULT;
      fallbackStyle = TextStyle.DEFAULT;
      emptyBounds = new Rect(0, 0, 0, 0);
      debugEnabled = Config.isDebugEnabled();
      pageRenderer = ((ModeSkin)MidletWindowProvider.INSTANCE.provideData()).pageRenderer;
      navRenderer = ((ModeSkin)MidletWindowProvider.INSTANCE.provideData()).navRenderer;
   }
}
