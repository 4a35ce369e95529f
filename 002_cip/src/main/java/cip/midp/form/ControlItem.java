package cip.midp.form;

import cip.app.KeyEvent;
import cip.app.AppEvent;
import cip.cfg.Config;
import cip.comp.ValuePair;
import cip.comp.ViewContext;
import cip.comp.ViewNode;
import cip.g3.display.Skin;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Container;
import cip.g3.display.Callback;
import cip.g3.display.Widget;
import cip.g3.display.TextStyle;
import cip.g3.display.ModeSkin;
import cip.midp.midlet.ErrorLogger;

public abstract class ControlItem extends ViewNode {
   protected static final TextStyle defaultStyle;
   protected static final TextStyle fallbackStyle;
   protected static final Rect emptyBounds;
   protected static final boolean debugEnabled;
   protected static final Callback pageRenderer;
   protected static final Callback navRenderer;
   protected Callback contentRenderer;
   protected Callback overlayRenderer;
   protected boolean enabled;
   protected boolean pending = false;
   protected boolean showBorders = true;
   private Widget[] sprites = new Widget[0];
   private Rect bounds;

   public ControlItem(String name, ViewContext context, AppEvent item) {
      super(name, context, item);
   }

   // Tiles the renderer's border pieces along rect
   protected final void drawTiles(Rect rect, Callback renderer, Container window) {
      // Borders are 5 pixels; tileHeight drops the top and bottom border, so a 40-pixel renderer
      // gives 30-pixel middle tiles.
      int border = 5;
      int tileHeight = renderer.getHeight() - 5 * 2;
      Point pos = new Point(rect.getLocation());
      new Rect(Point.ORIGIN, rect.getSize());

      // Each pass draws one band: the body at the rect's width, then the right 5-pixel edge. It
      // stops at the rect bottom or the window bottom.
      while(pos.getY() < rect.getBottom() && pos.getY() < window.getBounds().getHeight()) {
         Rect source = new Rect(Point.ORIGIN, rect.getSize());
         pos.setX(rect.getX());
         // A rect taller than the renderer is drawn in tileHeight bands instead of one stretched
         // copy.
         if(source.getHeight() > renderer.getHeight()) {
            source.setHeight(tileHeight);
         }

         source.setWidth(rect.getSize().getWidth());
         // Bands after the first skip the renderer's top border so it appears only once.
         if(pos.getY() > rect.getY()) {
            source.setY(5);
            source.addHeight(-5);
         }

         // The last band is cut to the rows left inside rect.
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

      // The bottom edge is drawn from the renderer's last 5 rows, starting 5 pixels above the rect
      // bottom; without showBorders the source keeps the full rect height and width.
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

   protected boolean measure(int width, int height, int mode, int[] result) {
      return false;
   }

   protected void onClear() {
   }

   protected void onSelect() {
      this.fireCommand();
   }

   protected void onAppEvent(KeyEvent event) {
   }

   protected void onAfterEvent(KeyEvent event) {
   }

   protected void onFinishEvent(KeyEvent event) {
   }

   protected void onPointerPressed(Point point, boolean inside) {
   }

   protected void onPointerTap(Point point) {
      this.fireCommand();
   }

   protected void onPointerReleased(Point point, boolean inside) {
   }

   @Override
   public final ValuePair adjustValue(ValuePair record) {
      // This changes the caller's rectangle in place: y 10 with item height 20 becomes 30.
      Rect area = (Rect)record.first;
      area.setY(area.getY() + ((ItemData)this.getSourceItem().getData()).height);
      return record;
   }

   @Override
   public final ValuePair getAdjustedRecord() {
      return this.adjustValue(this.getRecord());
   }

   @Override
   public final boolean containsPoint(Object point) {
      // Hit testing uses the item's own ItemData box, not the window area from the record.
      ItemData data = (ItemData)this.getSourceItem().getData();
      return (new Rect(data.x, data.y, data.width, data.height)).contains((Point)point);
   }

   // Starts the action only once until onSelectValue clears the pending flag
   protected final boolean tryStart(int x, int y) {
      if(!this.isCreated()) {
         this.create();
      }

      // Returns false while an action is pending; the base onSelectValue clears the flag, so
      // overrides must clear it too.
      if(!this.pending) {
         this.startAction(x, y);
         this.pending = true;
         return true;
      } else {
         return false;
      }
   }

   protected final void activate() {
      ItemData data = (ItemData)this.getSourceItem().getData();
      this.setLayoutBounds(new Rect(data.x, data.y, data.width, data.height));
   }

   protected final void fireStateChanged() {
      ((ItemData)this.getSourceItem().getData()).item.notifyStateChanged();
   }

   public final void resetSelection() {
      this.selectWith((Object)null);
   }

   public final void selectWith(Object value) {
      ItemData data = (ItemData)this.getSourceItem().getData();
      this.onSelectValue(value);
      // Scrolls into view only once the selection has cleared pending and the item has an owner.
      if(!this.pending && data.owner != null) {
         data.owner.showItem(this, true);
      }

   }

   protected void onSelectValue(Object value) {
      this.pending = false;
   }

   protected final void fillBounds(int[] out) {
      ItemData data = (ItemData)this.getSourceItem().getData();
      // out must hold at least four ints: x and y are 0, then width and height.
      out[0] = 0;
      out[1] = 0;
      out[2] = data.width;
      out[3] = data.height;
   }

   @Override
   protected final void initSprites() {
      this.sprites = this.createSprites();

      // New sprites start hidden and clipped to the current bounds.
      for(int i = 0; i < this.sprites.length; ++i) {
         this.sprites[i].setVisible(false);
         this.sprites[i].setClipRect(this.bounds);
      }

   }

   protected final boolean fireCommand() {
      ItemData data = (ItemData)this.getSourceItem().getData();
      // Returns true whenever a default command exists, even with no listener or a listener that
      // threw; listener errors are logged, not propagated.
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

   protected void onPrepare() {
   }

   protected void onShow() {
   }

   protected void onHide() {
   }

   @Override
   public void onResume() {
   }

   @Override
   public void onPause() {
   }

   @Override
   public void onRelease() {
   }

   @Override
   protected void onAttach(AppEvent item) {
   }

   @Override
   protected final void onDetach() {
   }

   public boolean isVisible() {
      return this.isDisplayed();
   }

   void refreshOwner() {
      ((ItemData)this.getSourceItem().getData()).owner.resetLayout();
   }

   @Override
   public void onSizeChanged() {
   }

   @Override
   public void onRefresh() {
   }

   protected void onBoundsChanged() {
   }

   protected abstract Widget[] createSprites();

   protected abstract void startAction(int x, int y);

   protected abstract int measureHeight(int width);

   protected abstract void setLayoutBounds(Rect bounds);

   protected abstract void renderContent(Container window, Rect area, Rect clip);

   protected boolean acceptsCommand(AppEvent item) {
      return false;
   }

   public final void setBounds(Rect bounds) {
      // Stored first so sprites created later in initSprites get the same clip.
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
   public final void hide() {
      for(int i = 0; i < this.sprites.length; ++i) {
         this.sprites[i].setVisible(false);
      }

      this.onHide();
   }

   @Override
   public final void show() {
      for(int i = 0; i < this.sprites.length; ++i) {
         this.sprites[i].show();
      }

      this.onShow();
   }

   @Override
   public final void dispose() {
      // Hiding first runs onHide before the sprites go away; the empty array turns later show,
      // hide and paint loops into no-ops.
      this.hide();

      for(int i = 0; i < this.sprites.length; ++i) {
         this.sprites[i].dispose();
         this.sprites[i] = null;
      }

      this.sprites = new Widget[0];
      this.onPrepare();
   }

   @Override
   public final void paint() {
      ValuePair record = this.getRecord();
      Rect area = (Rect)record.first;
      Container window = (Container)record.second;
      ItemData data = (ItemData)this.getSourceItem().getData();
      // Item box in window coordinates: area origin (100,50) plus item offset (5,10) gives
      // (105,60).
      Rect itemBounds = new Rect(data.x, data.y, data.width, data.height);
      itemBounds.translateX(area.getX());
      itemBounds.translateY(area.getY());

      for(int i = 0; i < this.sprites.length; ++i) {
         this.sprites[i].setContainer(window);
         this.sprites[i].setPosition(area.getLocation());
      }

      this.renderContent(window, itemBounds, this.bounds);
      // Only the part inside the clip bounds is invalidated.
      Rect dirty = new Rect(itemBounds);
      dirty.intersect(this.bounds);
      window.invalidate(dirty);
   }

   static {
      defaultStyle = TextStyle.DEFAULT;
      fallbackStyle = TextStyle.DEFAULT;
      emptyBounds = new Rect(0, 0, 0, 0);
      debugEnabled = Config.isDebugEnabled();
      // The Theme lookup must succeed when this class is first initialized; an exception here
      // fails class initialization.
      pageRenderer = ((ModeSkin)MidletWindowProvider.INSTANCE.lookupRootNode()).pageRenderer;
      navRenderer = ((ModeSkin)MidletWindowProvider.INSTANCE.lookupRootNode()).navRenderer;
   }
}
