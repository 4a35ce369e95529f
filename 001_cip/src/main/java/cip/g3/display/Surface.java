package cip.g3.display;

import cip.logger.LogLevel;

/**
 * A rendering surface wrapping a native R2d surface handle.
 */
public class Surface implements Callback
{
   private Rect bounds;
   private int handle;
   // when true, release() leaves the native handle alone
   private final boolean releasable;
   private final Window owner;
      
   /**
    * Creates a new Surface with an existing handle.
    */
   public Surface(int handle, boolean releasable, Window owner)
   {
      this.handle = handle;
      this.releasable = releasable;
      this.owner = owner;
      // Bounds come from the native size of the adopted handle, so they match whatever R2d reports
      // for it at construction time.
      this.bounds = new Rect(0, 0, R2d.getWidth(this.handle), R2d.getHeight(this.handle));
   }
   
   /** 
    * Creates a new native surface of the given size.
    */
   public Surface(int fileWidth, int fileHeight, int drawHeight)
   {
      this.handle = R2d.createSurface(fileWidth, fileHeight, drawHeight);
      this.releasable = false;
      this.owner = null;
      // Bounds use fileWidth and fileHeight; drawHeight only reaches createSurface.
      this.bounds = new Rect(0, 0, fileWidth, fileHeight);
   }
   
   /**
    * Returns the native handle for this object; 0 once released.
    * Attempting to render using an invalid handle will result in an
    * exception being thrown.
    */
   @Override
   public int getHandle()
   {
      return this.handle;
   }
   
   /**
    * Declare this object no longer used by its owner
    */
   @Override
   public void release()
   {
      // A handle of 0 marks a released surface, so a second release() does nothing.
      if(!this.releasable && this.handle != 0)
      {
         R2d.releaseSurface(this.handle);
         // Zeroing the handle makes every later draw or copy fail in checkHandle instead of
         // reaching R2d with a freed handle.
         this.handle = 0;
      }
   }
   
   // draw utilities
   
   /**
    * Fill the surface with the given color.
    * @param argb
    */
   public void draw(ColorValue argb)
   {
      // This passes the whole bounds with no extra flags, so it is a fill of the entire surface.
      drawInRect(argb, getBounds(), 0);
   }
   
   /**
    * Draw a colored rectangle
    * @param argb ColorValue for the new solid color
    * @param clip Rect to draw into (and relative to)
    * @param qaFlags G3 Draw flags
    */
   public void drawInRect(ColorValue argb, Rect clip, int qaFlags)
   {
      checkHandle();
      // A null clip means the whole surface.
      clip = clip == null ? getBounds() : clip;
      
      // An empty or negative clip draws nothing rather than passing a degenerate rect to R2d.
      if((clip.getWidth() > 0) && (clip.getHeight() > 0))
      {
         // The caller's flags are added to 4, not OR'ed, so qaFlags 2 arrives as 6.
         R2d.fillRect(this.handle, clip, argb
                        .getArgb(), 0, 4 + qaFlags);
      }
   }

   /**
    * Draw a colored rectangle. View area intersecting clip is used.
    * @param argb ColorValue for the new solid color
    * @param clip Rect to draw into (and relative to)
    * @param area Rect to calculate view area in clip.
    * @param qaFlags G3 Draw flags
    */
   public void drawClipped(ColorValue argb, Rect clip, Rect area, int qaFlags)
   {
      checkHandle();
      clip = clip == null ? getBounds() : clip;
      // Only the part of area that falls inside clip is filled; when they do not overlap, nothing
      // is drawn.
      Rect viewArea = Rect.intersection( clip, area );
      
      if( (viewArea.getWidth() > 0) && (viewArea.getHeight() > 0) )
      {
         R2d.fillRect(this.handle, viewArea, argb
                        .getArgb(), 0, 4 + qaFlags);         
      }
   }
   
   /**
    * Draw text!
    * @param text String to draw with this Surface's handle
    * @param font G3 Font you want to use
    * @param argb ColorValue of the text
    * @param shadow ColorValue for text shadow
    * @param clip Rect to draw into (and relative to)
    * @param pos Point relative to clip where text will go
    * @param qaFlags G3 Draw flags
    */
   public void drawText(String text, SkinFont font, ColorValue argb,
                        ColorValue shadow, Rect clip, Point pos, int qaFlags)
   {
      drawTextClipped(text, font, argb, shadow, clip, pos, null, qaFlags);
   }

   /**
    * Draw a visible portion of text.
    * @param text String to draw with this Surface's handle
    * @param font SkinFont to use
    * @param argb ColorValue of the text
    * @param shadow ColorValue for text shadow
    * @param area Rect of full text view area.
    * @param pos Point relative to area where text will go
    * @param clip Rect of visible draw area.
    * @param qaFlags G3 Draw flags
    */
   public void drawTextClipped( String text, SkinFont font, ColorValue argb,
		   ColorValue shadow, Rect area, Point pos, Rect clip, int qaFlags )
   {
      checkHandle();
      // A null area or clip falls back to the surface bounds; pos is added to the area origin, so
      // area (10,20) with pos (3,4) draws at (13,24).
      area = area == null ? getBounds() : area;
      clip = clip == null ? getBounds() : clip;
        
      R2d.drawText(font.getHandle(), this.handle, argb.getArgb(), shadow.getArgb(), 
                     text,
                     area.getX() + pos.getX(), area.getY() + pos.getY(),
                     area.getWidth(), area.getHeight(),
                     clip.getX(), clip.getY(), clip.getWidth(), clip.getHeight(),
                     qaFlags);
   }

   /**
    * Render content into this surface.
    * @param src
    * @param argb
    * @param qaFlags
    */
   public void drawRegion(int dst_x, int dst_y, int width, int height, int src, ColorValue argb, int qaFlags)
   {
      checkHandle();
      R2d.drawRegion(this.handle, dst_x, dst_y, width, height, argb.getArgb(), src, qaFlags);
   }
   
   /**
    * Tint/darken the destination with the given color
    * (via matrix)
    * @param argb ColorValue for the color to stain the pixels
    * @param qaFlags G3 Draw flags
    * @param q QA Draw flags
    */
   public final void drawTinted(int dst_x, int dst_y, int width, int height, ColorValue argb, int qaFlags, Rect clip, int q)
   {
      checkHandle();
      // Clip edges are passed as left, top, right and bottom, without the +1 used by drawScaled.
      R2d.tintRegion(this.handle, dst_x, dst_y, width, height, argb.getArgb(), qaFlags, clip.left(), clip.top(), clip.right(), clip.bottom(), q);
   }

   /**
    * Stretch operation for a single texture(via matrix)
    * @param area Rect of destination area (top, left, bottom (inc), right (inc))
    * @param textureWidth Width of (source) texture
    * @param textureHeight Height of (source) texture
    * @param argb ColorValue to tint the stretched pixels
    * @param qaFlags G3 Draw flags
    * @param clip Rect to draw into (and relative to)
    */
   public final void drawPatch(Rect area, int textureWidth, int textureHeight, ColorValue argb, int qaFlags, Rect clip, int oddi)
   {
      checkHandle();
      R2d.drawPatch(this.handle, area.left(), area.top(), area.right(), area.bottom(), textureWidth, textureHeight, argb.getArgb(), qaFlags, clip.left(), clip.top(), clip.right(), clip.bottom(), oddi);
   }
   
   /**
    * Fills the area (right and bottom inclusive) with the given color,
    * constrained to clip (right and bottom inclusive).
    * @param area Rect of destination area
    * @param argb ColorValue to fill with
    * @param qaFlags G3 Draw flags
    * @param clip Rect to draw into (and relative to)
    */
   public final void drawScaled(Rect area, ColorValue argb, int qaFlags, Rect clip, int oddi)
   {
      checkHandle();
      // R2d receives one past right() and bottom() for both area and clip, so an area ending at
      // right() 19 is passed as 20.
      R2d.fillArea(this.handle, area.left(), area.top(), area.right()+1, area.bottom()+1, argb.getArgb(), qaFlags, clip.left(), clip.top(), clip.right()+1, clip.bottom()+1, oddi);
   }

   /**
    * Offset Tint - Scaled
    * @param clip Rect to draw into (and relative to)
    * @param pt Point added to the clip
    * @param argb ColorValue of the mask
    * @param qaFlags G3 Draw flags
    */
   public void drawAtPoint( Rect clip, Point pt, ColorValue argb, int qaFlags, int qaOddI )
   {
      checkHandle();
      // Unlike drawInRect, there is no empty-size check and a null clip is not replaced.
      R2d.fillRect(this.handle, new Rect(clip, pt), argb.getArgb(), qaFlags, qaOddI);
   }

   /**
    * Fills the part of area inside clip (same as drawClipped).
    */
   public void fillRect( ColorValue argb, Rect area, Rect clip, int qaFlags )
   {
      drawClipped(argb, clip, area, qaFlags);
   }

   public void drawFill( ColorValue argb, Rect area, Rect clip, int qaFlags )
   {
      drawClipped(argb, clip, area, qaFlags);
   }

   public void fill( ColorValue argb, Rect area, Rect clip, int qaFlags )
   {
      drawClipped(argb, clip, area, qaFlags);
   }

   /**
    * Fills the rect (same as drawInRect).
    */
   public void fill( ColorValue argb, Rect area, int qaFlags )
   {
      drawInRect(argb, area, qaFlags);
   }

   /**
    * Draws a frame of the given width along the inside of area, within clip.
    */
   public void drawBorder( Rect area, ColorValue argb, int width, Rect clip, int qaFlags )
   {
      drawClipped(argb, clip, new Rect(area.getX(), area.getY(), area.getWidth(), width), qaFlags);
      drawClipped(argb, clip, new Rect(area.getX(), area.bottom() - width + 1, area.getWidth(), width), qaFlags);
      drawClipped(argb, clip, new Rect(area.getX(), area.getY(), width, area.getHeight()), qaFlags);
      drawClipped(argb, clip, new Rect(area.right() - width + 1, area.getY(), width, area.getHeight()), qaFlags);
   }

   /**
    * Draws the outline of rect moved by offset, width pixels wide.
    */
   public void drawRect( Rect rect, Point offset, ColorValue argb, int width, int qaFlags )
   {
      drawBorder(new Rect(rect, offset), argb, width, getBounds(), qaFlags);
   }

   /**
    * Draws a line width pixels wide from x1,y1 to x2,y2 (as a thin quad of two triangles).
    */
   public void drawLine( int x1, int y1, int x2, int y2, int width, ColorValue argb, int qaFlags )
   {
      int dx = (y1 == y2) ? 0 : width, dy = (y1 == y2) ? width : 0;
      if (x1 == x2 || y1 == y2)
      {
         drawInRect(argb, new Rect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + dx, Math.abs(y2 - y1) + dy), qaFlags);
         return;
      }
      Point a = new Point(x1, y1), b = new Point(x2, y2), c = new Point(x2 + width, y2), d = new Point(x1 + width, y1);
      drawTriangleAt(a, b, c, argb, getBounds(), qaFlags);
      drawTriangleAt(a, c, d, argb, getBounds(), qaFlags);
   }

   /**
    * Copies the src area of this surface to dst on the screen, within clip; used to restore the
    * background under a window.
    */
   public void drawBackgroundRegion( Rect src, Rect clip, Point dst, int qaFlags )
   {
      copyRegionSource(src, R2d.getRootContainer().getSurface(), dst, Point.ZERO, clip, qaFlags);
   }

   /**
    * Same as drawTriangleAt.
    */
   public final void drawTriangle( Point point1, Point point2, Point point3, ColorValue argb, Rect clip, int qaFlags )
   {
      drawTriangleAt(point1, point2, point3, argb, clip, qaFlags);
   }

   /**
    * Draws the arc of the width x height ellipse around center from startAngle to endAngle (degrees,
    * counter-clockwise from 3 o'clock), constrained to clip: mode 4 fills it as a pie, the outline
    * modes (0 solid, 8 dotted) draw it open.
    */
   public final void drawOffset( Point center, int width, int height, int startAngle, int endAngle, ColorValue argb, Rect clip, int mode )
   {
      checkHandle();
      R2d.drawArc(this.handle, center.getX(), center.getY(), width, height, startAngle, endAngle, argb.getArgb(), clip.left(), clip.top(), clip.right(), clip.bottom(), mode);
   }

   /**
    * Same as drawAtPoint: fills clip moved by pt.
    */
   public void fillRect( Rect clip, Point pt, ColorValue argb, int qaFlags, int qaOddI )
   {
      drawAtPoint(clip, pt, argb, qaFlags, qaOddI);
   }

   /**
    * Render the given mask over content from the given point
    * (via matrix)
    * @param dst Point within clip
    * @param src_width
    * @param src_height
    * @param argb
    * @param clip
    * @param qaFlags
    */
   public final void drawTextAt(Point dst, int src_width, int src_height, int srcHandle, int mode, ColorValue argb, Rect clip, int qaFlags)
   {
      checkHandle();
      R2d.drawMask(this.handle, dst.getX(), dst.getY(), src_width, src_height, srcHandle, mode, argb.getArgb(), clip.left(), clip.top(), clip.right(), clip.bottom(), qaFlags);
   }

   /**
    * Render a triangle in the given color, constrained to clip
    * (via matrix)
    * @param point1
    * @param point2
    * @param point3
    * @param argb
    * @param clip
    * @param qaFlags
    */
   public final void drawTriangleAt(Point point1, Point point2, Point point3, ColorValue argb, Rect clip, int qaFlags)
   {
      checkHandle();
      R2d.drawTriangle(this.handle, point1.getX(), point1.getY(), point2.getX(), point2.getY(), point3.getX(), point3.getY(), argb.getArgb(), clip.left(), clip.top(), clip.right(), clip.bottom(), qaFlags);
   }
    
   
   /**
    * The area of this surface to copy onto dst: the screen buffer holds the whole screen, so an area
    * given in a window's coordinates is taken where that window lies on the screen.
    */
   private Rect source(Rect src, Surface dst)
   {
      return this == Skin.screenBuffer && dst.owner != null ? new Rect(src, dst.owner.getScreenOrigin()) : src;
   }

   /**
    * Copy this surface onto the destination
    * (via matrix)
    *
    * NOTE: Very explicit method, copies the entire source into destination
    */
   public void copyTo(Surface src, Point dst)
   {
      // This copies this surface's full bounds onto the given surface at dst, with opaque and
      // solid false, so the flags are 0x8000.
      copyWithFlags(getBounds(), src, dst, false, false);
   }
   
   /**
    * Copy the src area of this surface to dst + offset on the given surface
    * (via matrix)
    */
   public void copyRegion(Rect src, Surface surface, Point dst, Point offset, int qaFlags)
   {
      checkHandle();
      src = source(src, surface);
      // The end coordinates are one past src.right() and src.bottom(); the target position is dst
      // shifted by offset.
      R2d.blit(this.handle, src.getX(), src.getY(),
                     src.right() + 1,
                     src.bottom() + 1,
                     surface.handle,
                     dst.getX() + offset.getX(),
                     dst.getY() + offset.getY(),
                     qaFlags);
   }
   
   /**
    * Copy the src area of this surface to dst + offset on the given surface
    * (via matrix)
    */
   public void copyRegionAlpha(Rect src, Surface surface, Point dst, Point offset, int qaFlags, int qaOddI)
   {
      checkHandle();
      src = source(src, surface);
      R2d.blit(this.handle, src.getX(), src.getY(),
                     src.right() + 1,
                     src.bottom() + 1,
                     surface.handle,
                     dst.getX() + offset.getX(),
                     dst.getY() + offset.getY(),
                     qaFlags, qaOddI);
   }
   
   /**
    * Copy the src area of this surface to dst + offset on the given surface,
    * constrained to clip
    * (via matrix)
    */
   public void copyRegionSource(Rect src, Surface surface, Point dst, Point offset, Rect clip, int qaFlags)
   {
      checkHandle();
      src = source(src, surface);
      // The clip is given as an origin plus one past its right and bottom edges, like the source
      // rect.
      R2d.blit(this.handle, src.getX(), src.getY(),
                     src.right() + 1,
                     src.bottom() + 1,
                     surface.handle,
                     dst.getX() + offset.getX(),
                     dst.getY() + offset.getY(),
                     clip.getX(), clip.getY(),
                     clip.right() + 1,
                     clip.bottom() + 1,
                     qaFlags);
   }
   
   /**
    * Copy the src area of this surface to dst + offset on the given surface,
    * constrained to clip
    * (via matrix)
    */
   public void copyRegionSourceAlpha(Rect src, Surface surface, Point dst,
                                     Point offset, int s_width, int s_height, Rect clip, int qaFlags)
   {
      checkHandle();
      src = source(src, surface);
      R2d.blit(this.handle, src.getX(), src.getY(),
                     src.right() + 1,
                     src.bottom() + 1,
                     surface.handle,
                     dst.getX() + offset.getX(),
                     dst.getY() + offset.getY(),
                     s_width, s_height,
                     clip.getX(), clip.getY(),
                     clip.right() + 1,
                     clip.bottom() + 1,
                     qaFlags);
   }
   
   /**
    * Copy the clip area of this surface to dst on the given surface
    * (via matrix)
    */
   public void copyAt(Rect clip, Surface surface, Point dst, int qaFlags)
   {
      checkHandle();
      clip = source(clip, surface);
      // Here clip is the source area on this surface and there is no offset, so it lands at dst
      // exactly.
      R2d.blit(this.handle, clip.getX(), clip.getY(),
                     clip.right() + 1,
                     clip.bottom() + 1,
                     surface.handle,
                     dst.getX(), dst.getY(),
                     qaFlags);
   }
   
   /**
    * Copies the given area of this surface onto another surface.
    */
   public void copyWithFlags(Rect destClip, Surface surface,
                             Point dst, boolean opaque, boolean solid)
   {
      checkHandle();
      destClip = destClip == null ? getBounds() : destClip;
      // The flags are built by adding, so opaque false with solid true gives 0x8001, and opaque
      // true with solid false gives 0.
      R2d.blit(this.handle, destClip.getX(), destClip.getY(),
                     destClip.right() + 1, destClip.bottom() + 1,
                     surface.handle, dst.getX(), dst.getY(),
                     (opaque ? 0 : 0x8000) + (solid ? 1 : 0));
   }
   
   /**
    * Each render overload delegates to one copy method, so Callback users get the same clipping
    * and flag rules.
    */
   @Override
   public void render(Surface dst, Point pos)
   {
      copyTo(dst, pos);
   }

   @Override
   public void render(Rect src, Surface dst, Point pos, int qaFlags)
   {
      copyAt(src, dst, pos, qaFlags);
   }
   
   @Override
   public void render(Rect src, Surface dst, Point pos, Point offset, int qaFlags)
   {
      copyRegion(src, dst, pos, offset, qaFlags);
   }

   @Override
   public void render(Rect src, Surface dst, Point pos, Point offset, int qaFlags, int qaOddI)
   {
      copyRegionAlpha(src, dst, pos, offset, qaFlags, qaOddI);
   }
   
   @Override
   public void render(Rect src, Surface dst, Point pos, Point offset, Rect clip, int qaFlags)
   {
      copyRegionSource(src, dst, pos, offset, clip, qaFlags);
   }
   
   @Override
   public void render(Rect src, Surface dst, Point pos, Point offset, int s_width, int s_height, Rect clip, int qaFlags)
   {
      copyRegionSourceAlpha(src, dst, pos, offset, s_width, s_height, clip, qaFlags);
   }
   
   /**
    * Getter for the area represented by this Surface
    * @return Rect
    */
   @Override
   public Rect getBounds()
   {
      // This returns the stored Rect itself, not a copy.
      return this.bounds;
   }

   @Override
   public int getWidth()
   {
      return bounds.getWidth();
   }
   @Override
   public int getHeight()
   {
      return bounds.getHeight();
   }
   @Override
   public Size getSize()
   {
      return bounds.getSize();
   }

   /**
    * Gets the color values of a rectangular portion of the Surface. 
    * @param rect	Rect of the area to retrieve
    * @return A one-dim array of rgb values
    */
   @Override
   public int[] readPixels( Rect rect )
   {
	   // This reads through getHandle() and does not call checkHandle.
	   return R2d.readPixels(getHandle(), rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight() );
   }
   
   /**
    * Every draw and copy calls this first. A released surface is logged at WARNING, the exception
    * is logged at ERROR, and it is always thrown.
    */
   private void checkHandle()
   {
      if(this.handle == 0)
      {
         if( LoggerHolder.isLoggable(LogLevel.WARN))
         {
            StringBuffer err = new StringBuffer();
            
            // Bounds survive release(), so the message can still identify the surface.
            err.append("R2d Surface handle not valid for surface with rect: (" +
                       this.bounds.toString() + ")" + '\n');
            
            err.append("Surface reference: (" + this.toString() + ")");
                    
            LoggerHolder.logger.warn(this.getClass().getName(), "?", err.toString());
         }
         
         RuntimeException ex = new RuntimeException("R2d Surface handle not valid for surface with " +
                                                     "rect: (" + this.bounds.toString() + ")");
         if (LoggerHolder.isLoggable(LogLevel.ERROR))
         {
            LoggerHolder.logger.logException(ex);  
         }
         
         throw ex;
      }
   }
}
