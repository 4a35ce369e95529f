package cip.midp.form;

import cip.app.AppEvent;
import cip.app.AppItem;
import cip.cfg.Config;
import cip.comp.ValuePair;
import cip.comp.ViewContext;
import cip.comp.ViewNode;
import cip.g3.r2d.Lookup;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rectangle;
import cip.g3.r2d.RenderWindow;
import cip.g3.r2d.Renderer;
import cip.g3.r2d.Sprite;
import cip.g3.r2d.Style;
import cip.g3.r2d.Theme;
import cip.midp.util.Logger;

public abstract class ControlItem extends ViewNode {
   protected static final Style defaultStyle;
   protected static final Style fallbackStyle;
   protected static final Rectangle emptyBounds;
   protected static final boolean debugEnabled;
   protected static final Renderer pageRenderer;
   protected static final Renderer navRenderer;
   protected Renderer contentRenderer;
   protected Renderer overlayRenderer;
   protected boolean enabled;
   protected boolean pending = false;
   protected boolean showBorders = true;
   private Sprite[] sprites = new Sprite[0];
   private Rectangle bounds;

   public ControlItem(String name, ViewContext context, AppItem item) {
      super(name, context, item);
   }

   // Tiles the renderer's border pieces along rect
   protected final void drawTiles(Rectangle rect, Renderer renderer, RenderWindow window) {
      // Borders are 5 pixels; tileHeight drops the top and bottom border, so a 40-pixel renderer
      // gives 30-pixel middle tiles.
      int border = 5;
      int tileHeight = renderer.getHeight() - 5 * 2;
      Point pos = new Point(rect.getLocation());
      new Rectangle(Point.ORIGIN, rect.getSize());

      // Each pass draws one band: the body at the rect's width, then the right 5-pixel edge. It
      // stops at the rect bottom or the window bottom.
      while(pos.getY() < rect.getBottom() && pos.getY() < window.getBounds().getHeight()) {
         Rectangle source = new Rectangle(Point.ORIGIN, rect.getSize());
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
         Rectangle source = new Rectangle(Point.ORIGIN, rect.getSize());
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

   protected void onAppEvent(AppEvent event) {
   }

   protected void onAfterEvent(AppEvent event) {
   }

   protected void onFinishEvent(AppEvent event) {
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
      Rectangle area = (Rectangle)record.first;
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
      return (new Rectangle(data.x, data.y, data.width, data.height)).contains((Point)point);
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
      this.setLayoutBounds(new Rectangle(data.x, data.y, data.width, data.height));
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
         this.sprites[i].setClip(this.bounds);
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
            Logger.report(e);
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
   protected void onAttach(AppItem item) {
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

   protected abstract Sprite[] createSprites();

   protected abstract void startAction(int x, int y);

   protected abstract int measureHeight(int width);

   protected abstract void setLayoutBounds(Rectangle bounds);

   protected abstract void renderContent(RenderWindow window, Rectangle area, Rectangle clip);

   protected boolean acceptsCommand(AppItem item) {
      return false;
   }

   public final void setBounds(Rectangle bounds) {
      // Stored first so sprites created later in initSprites get the same clip.
      this.bounds = bounds;
      for(int i = 0; i < this.sprites.length; ++i) {
         this.sprites[i].setClip(bounds);
      }

      this.onBoundsChanged();
   }

   protected AppItem[] getSubItems() {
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

      this.sprites = new Sprite[0];
      this.onPrepare();
   }

   @Override
   public final void paint() {
      ValuePair record = this.getRecord();
      Rectangle area = (Rectangle)record.first;
      RenderWindow window = (RenderWindow)record.second;
      ItemData data = (ItemData)this.getSourceItem().getData();
      // Item box in window coordinates: area origin (100,50) plus item offset (5,10) gives
      // (105,60).
      Rectangle itemBounds = new Rectangle(data.x, data.y, data.width, data.height);
      itemBounds.translateX(area.getX());
      itemBounds.translateY(area.getY());

      for(int i = 0; i < this.sprites.length; ++i) {
         this.sprites[i].setWindow(window);
         this.sprites[i].setPosition(area.getLocation());
      }

      this.renderContent(window, itemBounds, this.bounds);
      // Only the part inside the clip bounds is invalidated.
      Rectangle dirty = new Rectangle(itemBounds);
      dirty.intersect(this.bounds);
      window.invalidate(dirty);
   }

   static {
      defaultStyle = Lookup.defaultStyle;
      fallbackStyle = Lookup.defaultStyle;
      emptyBounds = new Rectangle(0, 0, 0, 0);
      debugEnabled = Config.isDebugEnabled();
      // The Theme lookup must succeed when this class is first initialized; an exception here
      // fails class initialization.
      pageRenderer = ((Theme)MidletWindowProvider.INSTANCE.lookupRootNode()).pageRenderer;
      navRenderer = ((Theme)MidletWindowProvider.INSTANCE.lookupRootNode()).navRenderer;
   }
}
