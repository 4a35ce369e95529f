package cip.midp.ui;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import cip.g3.display.Callback;
import cip.logger.LogLevel;

import javax.microedition.lcdui.Image;

/**
 * Caches the rendered version of images. The images are held weakly as keys,
 * and entries whose image has been collected are dropped while searching.
 */
public class ImageCache {
    
    /**
     * Keys are WeakReferences, which compare by identity, so an entry can only be found by
     * scanning, never by a fresh key. Every scan runs while holding this map's lock.
     */
    private final static HashMap cache = new HashMap();
    
    private ImageCache() {
    }

    /**
     * Associate an actual image to a rendered version.
     * 
     * @param skinImage
     *            an actual image
     * @param r2dImage
     *            the rendered version of the given image.
     */
    public static void registerImage(Image skinImage, Callback r2dImage) {
        if (MidpLcduiLog.isLoggable(LogLevel.DEBUG))
            MidpLcduiLog.debugInterface.debug(ImageCache.class.getName(), "***", "ImageCache.registerImage() image=" + skinImage + " r2dImage=" + r2dImage + " startSize=" + cache.size());
           
        // Removing any earlier entry first means a repeated register replaces the old rendered
        // version rather than adding a second entry.
        synchronized(cache) {
            unregisterImage(skinImage);
        
            // The rendered version is held strongly until its entry is removed on a later scan.
            cache.put(new WeakReference(skinImage), r2dImage);
        }
    }

    /**
     * Forget an actual image to a rendered version, so actual images and their
     * rendered versions can be garbage collected.
     * 
     * @param skinImage
     *            an actual image
     */
    public static void unregisterImage(Image skinImage) {
        if (MidpLcduiLog.isLoggable(LogLevel.DEBUG))
            MidpLcduiLog.debugInterface.debug(ImageCache.class.getName(), "***", "ImageCache.registerImage() image=" + skinImage + " startSize=" + cache.size());
        
        synchronized(cache) {
            
            // iterate as copy, to avoid concurrent mods
            Object[] slots = cache.keySet().toArray();
            for(int i=0; i < slots.length; i++) {
                Object obj = slots[i];
                WeakReference key = (WeakReference)obj;
                Image slotImage = (Image)key.get();
                if (slotImage != null) {
                    // Matches by identity, not equals, so only the very same Image instance is
                    // removed.
                    if (slotImage == skinImage) {
                        key.clear();
                        cache.remove(key);
                    }
                } else
                    cache.remove(key);
            }
        }
    }

    /**
     * Given a actual image, find the rendered version of that image. Can return
     * null, if the given image has not been registered.
     * 
     * @param skinImage
     *            an actual image
     * @return null or the rendered version corresponding to
     *         <code>skinImage</code>
     */
    public static Callback findR2dImage(Image skinImage) {
        Callback r2dImage = null;
        synchronized(cache) {

            // iterate as copy, to avoid concurrent mods
            Object[] slots = cache.keySet().toArray();
            // Stops at the first match, so stale entries after it stay until a later scan.
            for(int i=0; i < slots.length; i++) {
                Object obj = slots[i];
                WeakReference key = (WeakReference)obj;
                Image slotImage = (Image)key.get();
                if (slotImage != null) {
                    if (slotImage == skinImage) {
                        r2dImage = (Callback)cache.get(key);
                        break;
                    }
                } else
                    cache.remove(key);
            }
        }
        // Null when the image was never registered, was unregistered, or has been collected.
        return r2dImage;
    }
}
