package cip.g3.display;

import cip.logger.LogLevel;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A bitmap image backed by a native R2d handle.
 */
public class Resource implements Callback
{
    /**
     * Native handle holder; objects loaded by name can be shared with other Resources through the
     * cache, while the other constructors wrap a private one.
     */
    private Resource$NativeResource nativeResource;
    /**
     * Underlying name for this Resource.
     */
    String name;
    /**
     * The Resource's size.
     */
    private Size size;
    /**
     * The Resource's physical bounds.
     */
    private Rect bounds;
    /**
     * Flag set for small images created from raw byte data.
     */
    private boolean compact = false;
    /**
     * Flag passed at construction. When set, the name is looked up as given;
     * otherwise it is resolved first.
     */
    private boolean shared = false;
    /**
     * To see if a Resource is valid
     */
    private boolean valid = true;
    /**
     * The Resource's current default layer.
     */
    private int layer = 0;
    /**
     * Native resources by name, held through weak references.
     */
    static HashMap cache = new HashMap();

    /**
     * Default constructor for a Resource
     */
    private Resource()
    {
    }

    /**
     * Convenience to create a shared Resource on the default layer 0.
     *
     * @param rcname The name of the Resource
     */
    public Resource(String rcname)
    {
        this(rcname, 0);
    }

    /**
     * Convenience to create a Resource on the default layer 0.
     *
     * @param rcname The name of the Resource
     * @param share  if the Resource is shared
     */
    public Resource(String rcname, boolean share)
    {
        this(rcname, 0, share);
    }

    /**
     * Convenience to create a shared Resource at a given layer
     *
     * @param rcname The name of the Resource
     * @param layer  The layer on which the Resource will appear on drawing.
     */
    public Resource(String rcname, int layer)
    {
        this(rcname, layer, true);
    }

    /**
     * Create a Resource at a given layer
     *
     * @param rcname The name of the Resource
     * @param layer  The layer on which the Resource will appear on drawing.
     * @param share  if the Resource is shared
     */
    public Resource(String rcname, int layer, boolean share)
    {
        // When share is set, the name is looked up as given; otherwise R2d.resolveName is applied
        // first, and that result is what the cache is keyed by.
        name = rcname;
        shared = share;

        if (share)
        {
            nativeResource = acquireNative(rcname);
        }
        else
        {
            nativeResource = acquireNative(R2d.resolveName(rcname));
        }
        // When the handle is 0 and no bad image is configured, size and bounds fall back to zero
        // so the getters never return null.
        if (checkValid())
        {
            size = (nativeResource.getHandle() != 0 ? R2d.sizeOf(nativeResource.getHandle()) : size);
            bounds = new Rect(Point.ZERO, size);
        }
        else
        {
            size = Size.ZERO;
            bounds = new Rect(Point.ZERO, size);
        }

        // The layer is stored even when no handle was loaded; it is only passed to the renderer
        // for a non-zero handle.
        setLayer(layer);
    }

    /**
     * Creates a Resource from a RAW byte array of gray tone data.
     *
     * @param width     the Resource width
     * @param height    the Resource height
     * @param buffer    the byte buffer
     * @param pixelBits the number of bits per pixel. 2 selects a four level gray palette,
     *                  any other value a black and white palette.
     */
    public Resource(int width, int height, byte[] buffer, int pixelBits)
    {
        // Palette indexed by pixel value. With 2 bits, 0 is white, 1 is gray 170, 2 is gray 85 and
        // 3 is black, so each step darkens by 85.
        int[] LUT;
        if (pixelBits == 2)
        {
            LUT = new int[]
            {
                new ColorValue(255, 255, 255, 255).getArgb(),
                new ColorValue(255, 170, 170, 170).getArgb(),
                new ColorValue(255, 85, 85, 85).getArgb(),
                new ColorValue(255, 0, 0, 0).getArgb()
            };
        }
        else
        {
            // One-bit palette: pixel value 0 is white, 1 is black.
            LUT = new int[]
            {
                new ColorValue(255, 255, 255, 255).getArgb(),
                new ColorValue(255, 0, 0, 0).getArgb()
            };
        }

        // placeholder name for images built from raw data
        name = "CIPImage";

        // small images are flagged as compact
        compact = height <= 65;

        // The compact flag is handed to the renderer along with the palette and the raw bytes.
        nativeResource = newNativeResource(
                R2d.createFromBytes(width, height, LUT, buffer, compact));

        if (checkValid())
        {
            size = R2d.sizeOf(nativeResource.getHandle());
            bounds = new Rect(Point.ZERO, size);
        }
        else
        {
            size = Size.ZERO;
            bounds = new Rect(Point.ZERO, size);
        }
    }

    /**
     * Builds a new Resource from the name, layer and share flag. If that name is still cached, the
     * copy shares the same native object and adds one user.
     */
    public Resource copy()
    {
        return new Resource(name, layer, shared);
    }

    /**
     * Returns the cached native object if its weak reference is still alive, otherwise loads a new
     * handle and caches it. Either way the caller is counted as one more user.
     */
    private Resource$NativeResource acquireNative(String name)
    {
        Resource$NativeResource nr;
        synchronized (cache)
        {
            WeakReference wr = (WeakReference) cache.get(name);

            nr = (wr == null ? null : (Resource$NativeResource) wr.get());
            // Dead entries are dropped on every acquire so the map does not keep keys for collected
            // objects.
            purgeCache();

            if (nr == null)
            {
                // A failed load (handle 0) is cached as well; the caller's checkValid reports it.
                int handle = R2d.loadHandle(name);
                nr = new Resource$NativeResource(this, handle);

                wr = new WeakReference(nr);
                cache.put(name, wr);
            }
            // Each acquirer holds one user count, which release() gives back.
            nr.retain();
        }

        return nr;
    }

    /**
     * Wraps a handle outside the cache and without retain(), so users starts at 0 and the first
     * release() frees the handle.
     */
    public Resource$NativeResource newNativeResource(int id)
    {
        return new Resource$NativeResource(this, id);
    }


    /**
     * Create a Resource from an InputStream.
     *
     * @param is The stream to read Resource data from.
     * @throws IOException Can happen when {@code is} cannot be processed.
     */
    public Resource(InputStream is) throws IOException
    {
        name = "streamResourceTempName.png";

        nativeResource = newNativeResource(
                R2d.loadStream(is));

        // Stream failures throw instead of going through checkValid, so on return from this
        // constructor the handle is non-zero.
        if (nativeResource.getHandle() == 0)
        {
            throw new IOException("Unable to loads resource");
        }
        size = R2d.sizeOf(nativeResource.getHandle());
        bounds = new Rect(Point.ZERO, size);
    }

    /**
     * Creates a Resource from the given pixels.
     *
     * @param pixels the pixels in ARGB format
     * @param width  the Resource width in pixels
     * @param height the Resource height in pixels
     */
    public Resource(int[] pixels, int width, int height)
    {
        // pixels must hold at least width * height entries; for example 4 x 3 needs 12. Extra
        // entries are allowed.
        if (pixels.length < width * height)
        {
            throw new IllegalArgumentException("Invalid Resource pixel array " +
                    "for given dimensions");
        }
        nativeResource = newNativeResource(
                R2d.createFromPixels(pixels, width, height));
        if (checkValid())
        {
            size = R2d.sizeOf(nativeResource.getHandle());
            bounds = new Rect(Point.ZERO, size);
        }
        else
        {
            size = Size.ZERO;
            bounds = new Rect(Point.ZERO, size);
        }
    }

    /**
     * Crop a Resource (unshared) from an existing Resource.
     *
     * @param base   The Resource to draw from.
     * @param x      The x position of the region to crop out.
     * @param y      The y position of the region to crop out.
     * @param w      The width of the region to crop out.
     * @param h      The height of the region to crop out.
     * @param method The cropping mode passed to the renderer.
     */
    public Resource(Resource base, int x, int y, int w, int h, int method)
    {
        nativeResource = newNativeResource(
                R2d.cropImage(base.getHandle(), x, y, w, h, method));
        if (checkValid())
        {
            size = R2d.sizeOf(nativeResource.getHandle());
            bounds = new Rect(Point.ZERO, size);
        }
        else
        {
            size = Size.ZERO;
            bounds = new Rect(Point.ZERO, size);
        }
    }

    /**
     * Crop a Resource (unshared) from a Surface to create a "Snapshot" Resource.
     *
     * @param base   The Surface to crop from.
     * @param x      The x position of the region to crop out.
     * @param y      The y position of the region to crop out.
     * @param w      The width of the region to crop out.
     * @param h      The height of the region to crop out.
     * @param method The cropping mode passed to the renderer.
     */
    public Resource(Surface base, int x, int y, int w, int h, int method)
    {
        nativeResource = newNativeResource(
                R2d.cropSurface(base.getHandle(), x, y, w, h, method));
        if (checkValid())
        {
            size = R2d.sizeOf(nativeResource.getHandle());
            bounds = new Rect(Point.ZERO, size);
        }
        else
        {
            size = Size.ZERO;
            bounds = new Rect(Point.ZERO, size);
        }
    }

    /**
     * Returns the name of the resource.
     *
     * @return the name
     */
    public String getName2()
    {
        return name;
    }

    public String getResourceName()
    {
        return name;
    }

    /**
     * Gets the Resource size.
     *
     * @return the size of the Resource
     */
    @Override
    public Size getSize()
    {
        return size;
    }

    /**
     * Gets the Resource bounds.
     *
     * @return the bounds
     */
    @Override
    public Rect getBounds()
    {
        return bounds;
    }

    /**
     * Gets the Resource width.
     *
     * @return the width
     */
    @Override
    public int getWidth()
    {
        return size.getWidth();
    }

    /**
     * Gets the Resource height.
     *
     * @return the height
     */
    @Override
    public int getHeight()
    {
        return size.getHeight();
    }

    /**
     * Reads the pixels of a region of the resource.
     *
     * @param bounds the region to read
     * @return the pixels of the region, or null if the resource is not valid
     */
    @Override
    public int[] readPixels(Rect bounds)
    {
        // Returns null only when the handle is 0 and no bad image is configured, because
        // checkValid returns true otherwise.
        return (checkValid() ? R2d.readPixelRegion(nativeResource.getHandle() != 0 ? nativeResource.getHandle() : Skin.badImage.getHandle(),
                bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()) : null);
    }

    /**
     * Draws this Resource to a surface.
     *
     * @param S The Surface to draw to.
     * @param p The location to blit the Resource.
     */
    public void drawAt(Surface S, Point p)
    {
        if (checkValid())
        {
            drawBitmap(S, p, 0);
        }
    }

    /**
     * Blends this Resource to a surface.
     *
     * @param S      The Surface to draw to.
     * @param p      The location to blit the Resource.
     * @param method the blending method
     */
    public void drawBitmap(Surface S, Point p, int method)
    {
        if (checkValid())
        {
            // The renderer takes end coordinates, passed here as right() + 1 and bottom() + 1 of
            // the source rectangle.
            R2d.blit(nativeResource.getHandle() != 0 ? nativeResource.getHandle() : Skin.badImage.getHandle(),
                    bounds.getX(), bounds.getY(), bounds.right() + 1, bounds.bottom() + 1,
                    S.getHandle(), p.getX(), p.getY(),
                    method);
        }
    }

    /**
     * Blends this Resource to a surface.
     *
     * @param window The area of the Resource to blit.
     * @param S      The Surface to draw to.
     * @param p      The location to blit the Resource.
     * @param method the blending method
     */
    public void drawRegion(Rect window, Surface S, Point p, int method)
    {
        if (checkValid())
        {
            R2d.blit(nativeResource.getHandle() != 0 ? nativeResource.getHandle() : Skin.badImage.getHandle(),
                    window.getX(), window.getY(), window.right() + 1, window.bottom() + 1,
                    S.getHandle(), p.getX(), p.getY(),
                    method);
        }
    }

    /**
     * Blends this Resource to a surface.
     *
     * @param window The area of the Resource to blit.
     * @param S      The Surface to draw to.
     * @param p      The location to blit the Resource.
     * @param off    The local offset point for the blend operation.
     * @param method the blending method
     * @see #drawRegion(Rect, Surface, Point, Point, int, int)
     */
    public void drawRegion(Rect window, Surface S, Point p, Point off,
                           int method)
    {
        if (checkValid())
        {
            R2d.blit(nativeResource.getHandle() != 0 ? nativeResource.getHandle() : Skin.badImage.getHandle(),
                    window.getX(), window.getY(), window.right() + 1, window.bottom() + 1,
                    S.getHandle(), p.getX() + off.getX(), p.getY() + off.getY(),
                    method);
        }
    }

    /**
     * Blends this Resource to a surface.
     *
     * @param w       The area of the Resource to blit.
     * @param S       The Surface to draw to.
     * @param p       The location to blit the Resource.
     * @param off     The local offset point for the blend operation.
     * @param method  the blending method
     * @param opacity the amount of transparency to set on blend
     * @see #drawRegion(Rect, Surface, Point, Point, int)
     */
    public void drawRegion(Rect w, Surface S, Point p, Point off,
                           int method, int opacity)
    {
        if (checkValid())
        {
            R2d.blitAlpha(nativeResource.getHandle() != 0 ? nativeResource.getHandle() : Skin.badImage.getHandle(),
                    w.getX(), w.getY(), w.right() + 1, w.bottom() + 1,
                    S.getHandle(), p.getX() + off.getX(), p.getY() + off.getY(),
                    method, opacity);
        }
    }

    /**
     * Blend a Resource into a Surface using a mask/alpha region to define the
     * blend areas.
     *
     * @param w           The area of the Resource to blend into S.
     * @param S           The Surface background to blend into
     * @param p           The location to blend.
     * @param off         The local offset point for the blend operation.
     * @param method      the blending method
     * @param areaIndex   The area index passed to the renderer.
     * @param alphaWindow The alpha region.
     * @param alphaIndex  The alpha index passed to the renderer.
     * @see #drawRegion
     */
    public void drawRegion(Rect w, Surface S, Point p, Point off,
                           int method, int areaIndex, Rect alphaWindow, int alphaIndex)
    {
        if (checkValid())
        {
            R2d.blitSourceAlpha(nativeResource.getHandle() != 0 ? nativeResource.getHandle() : Skin.badImage.getHandle(),
                    w.getX(), w.getY(), w.right() + 1, w.bottom() + 1,
                    S.getHandle(), p.getX() + off.getX(), p.getY() + off.getY(),
                    method, areaIndex, alphaWindow.getX(), alphaWindow.getY(), alphaWindow.right() + 1, alphaWindow.bottom() + 1,
                    alphaIndex);
        }
    }


    /**
     * Blend a Resource into a Surface using a mask/alpha region to define the
     * blend areas.
     *
     * @param w           The area of the Resource to blend into S.
     * @param S           The Surface background to blend into
     * @param p           The location to blend.
     * @param off         The local offset point for the blend operation.
     * @param alphaWindow The alpha region.
     * @param alphaIndex  The alpha index passed to the renderer.
     * @see #drawRegion
     */
    public void drawRegion(Rect w, Surface S, Point p, Point off,
                           Rect alphaWindow, int alphaIndex)
    {
        if (checkValid())
        {
            R2d.blitSource(nativeResource.getHandle() != 0 ? nativeResource.getHandle() : Skin.badImage.getHandle(),
                    w.getX(), w.getY(), w.right() + 1, w.bottom() + 1,
                    S.getHandle(), p.getX() + off.getX(), p.getY() + off.getY(),
                    alphaWindow.getX(), alphaWindow.getY(), alphaWindow.right() + 1, alphaWindow.bottom() + 1,
                    alphaIndex);
        }
    }


    /**
     * The render overloads delegate to the drawing methods; this one uses method 0, as drawAt
     * does.
     */
    @Override
    public void render(Surface S, Point p)
    {
        drawBitmap(S, p, 0);
    }

    @Override
    public void render(Rect window, Surface S, Point p, int method)
    {
        drawRegion(window, S, p, method);
    }

    @Override
    public void render(Rect window, Surface S,
                       Point p, Point off, int method)
    {
        drawRegion(window, S, p, off, method);
    }

    @Override
    public void render(Rect w, Surface S, Point p, Point off, int method,
                       int opacity)
    {
        drawRegion(w, S, p, off, method, opacity);
    }

    @Override
    public void render(Rect w, Surface S, Point p, Point off, Rect alphaWindow, int alphaIndex)
    {
        drawRegion(w, S, p, off, alphaWindow, alphaIndex);
    }

    @Override
    public void render(Rect bwindow, Surface S, Point p, Point off, int method,
                       int areaIndex, Rect alphaWindow, int alphaIndex)
    {
        drawRegion(bwindow, S, p, off, method, areaIndex, alphaWindow, alphaIndex);
    }

    /**
     * Removes cache entries whose native resource has been collected.
     */
    private static void purgeCache()
    {
        // Removal goes through the iterator so the key set can shrink while it is being walked.
        // Null and cleared references are both dropped. The walk holds the cache's lock, under
        // which other threads add their resources.
        synchronized (cache)
        {
            for (Iterator keys = cache.keySet().iterator(); keys.hasNext(); )
            {
                String key = (String) keys.next();
                WeakReference wr = (WeakReference) cache.get(key);
                if ((wr == null) || (wr.get() == null))
                {
                    keys.remove();
                }
            }
        }
    }

    /**
     * Decrements the reference count of this Resource.
     */
    @Override
    public void release()
    {
        // Purging first ensures that a surviving entry below holds a live object.
        purgeCache();

        // use the cache if included
        WeakReference wr = (WeakReference) cache.get(name);
        // When the live entry under this name holds this Resource's object, it is released and the field
        // keeps its reference. Otherwise the field's own object is released and cleared, so a
        // second call does nothing.
        if (wr != null && wr.get() == nativeResource)
        {
            Resource$NativeResource nr = (Resource$NativeResource) wr.get();
            if (nr != null)
            {
                nr.release();
            }
        }
        else
        {
            // this wasn't in the cache, so ignore cache
            if (nativeResource != null)
            {
                nativeResource.release();

                // always set to null after freeing
                nativeResource = null;
            }
        }
    }

    /**
     * Same as release.
     */
    public void dispose()
    {
        release();
    }

    /**
     * Disposes all Resource associated with this handle,
     * regardless of usage count.
     */
    public void releaseAll()
    {
        // Zeroing users makes the following release() free the handle whatever the count was.
        // Other Resources sharing the same object see handle 0 afterwards.
        WeakReference wr = (WeakReference) cache.get(name);
        if (wr != null)
        {
            Resource$NativeResource nr = (Resource$NativeResource) wr.get();
            if (nr != null)
            {
                nr.users = 0;
            }
        }
        release();
    }

    /**
     * Sets the layer of this Resource.
     *
     * @param i the layer
     */
    private void setLayer(int i)
    {
        layer = i;
        if (nativeResource.getHandle() != 0)
        {
            R2d.setLayer(nativeResource.getHandle(), i);
        }
    }

    /**
     * Returns true if this Resource was flagged as compact when it was
     * created from raw byte data.
     *
     * @return true if compact.
     */
    public boolean isCompact()
    {
        return compact;
    }

    /**
     * Gets the native handle of this Resource.
     *
     * @return the handle
     */
    @Override
    public int getHandle()
    {
        // Must not be called after release() has cleared nativeResource, or it throws
        // NullPointerException.
        return nativeResource.getHandle();
    }

    /**
     * Checks if this Resource has a valid native handle.
     */
    public boolean isValid()
    {
        return valid;
    }

    /**
     * Used internally to disable use of invalid image
     */
    private boolean checkValid()
    {

        // valid is never set back to true once a zero handle is seen. With a bad image configured,
        // size and bounds take its dimensions and the method still returns true; without one it
        // returns false.
        if (nativeResource.getHandle() == 0)
        {

            this.valid = false;
            if (LoggerHolder.isLoggable(LogLevel.WARN))
            {
                LoggerHolder.logger.warn(this.getClass().getName(),
                        "?", "R2d Resource handle not valid for resource: (" + name + ")");
            }
            if (Skin.badImage != null)
            {

                size = R2d.sizeOf(Skin.badImage.getHandle());
                bounds = new Rect(Point.ZERO, size);
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Identifies this Resource by name
     *
     * @return the name
     */
    @Override
    public String toString()
    {
        return name;
    }
}
