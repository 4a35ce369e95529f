package javax.microedition.lcdui;

import cip.g3.display.Callback;
import cip.g3.display.ColorValue;
import cip.g3.display.Rect;
import cip.g3.display.Resource;
import cip.g3.display.Surface;
import cip.midp.midlet.MIDletContext;
import cip.midp.midletsuite.MidletSuiteBinding;
import cip.midp.ui.ImageCache;
import cip.system.SystemThreadGroup;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;

/**
 * javax.microedition.lcdui.Image
 **/
public class Image {
   
   // All transform bits accepted by createImage(Image, ...)
   static int TRANSFORM_MASK = 7;
   
   /**
    * Mutable images hold a Surface here and immutable ones a Resource. getGraphics and the region
    * copy cast on that basis. It is null after dispose().
    */
   Callback theImage;
   
   boolean isMutable;
   
   
   /** 
     * Constructor for image creation.
     * **/
   private Image (boolean isMutable, Callback theImage) {
      // Both fields are set before the image is registered with the cache and bound to the current
      // MIDlet suite.
      this.isMutable = isMutable;
      this.theImage = theImage;
    
    // Add Image to Image cache.
    ImageCache.registerImage(this, theImage);
    
    // Ensure that this image is bound to the current MIDlet suite
    new MidletSuiteBinding(this, this.theImage);
    
   }
   
   
    /**
    * The Image factory method. Creates an immutable Image, by
    * making a copy of an original Image (mutable or not)
    **/
   public static Image createImage(Image source) {
    if (source == null)
      throw new NullPointerException("Source image cannot be null");
      
    // If a source image is immutable, just return the image
      if (!source.isMutable) return source;
    // Otherwise create a copy of the image
    return createImage(source, 0, 0, source.getWidth(), source.getHeight(), 0); 
   }
   
   
   /**
    * Blank Image factory method
    **/
   public static Image createImage(int width, int height) {
    
    // Zero or negative sizes are rejected before any Surface is allocated.
    if (width <= 0 || height <= 0)
      throw new IllegalArgumentException("Invalid Image width or height");
      
    // Every mutable image is backed by a Surface, which is why getGraphics can cast theImage. New
    // surfaces start filled with white.
    Surface s = new Surface(width, height, 0);
    Image result = new Image(true, s);
      result.theImage = s;
    ((Surface)result.theImage).draw(ColorValue.WHITE);
    return result;
   }
   
   
   /**
    * Standard ImageFactory method.
    **/
    public static Image createImage(String name) throws java.io.IOException {
      
        // Check for the null name value
      if (name == null) throw new NullPointerException("Image name cannot be null");
      
        InputStream is = null;
      
      try {
        // get the MIDletContext to retrieve the classloader
        SystemThreadGroup ctg = (SystemThreadGroup)Thread.currentThread().getThreadGroup();
        // The current thread group must be a SystemThreadGroup whose attachment is a
        // MIDletContext. Otherwise the cast fails and the catch below reports it as an
        // IOException.
        MIDletContext midletContext = (MIDletContext)ctg.getAttachment();
        
        // read the classloader object from MIDletInfo
         ClassLoader oClsLdr = midletContext.midletClass.getClassLoader();
        
        // load the resource and pass it on to createImage(InputStream)
         is = oClsLdr.getResourceAsStream(name);
         // A missing resource gives a null stream, which createImage(InputStream) rejects with
         // NullPointerException. The catch turns that, and any decode failure, into the same
         // IOException.
         return createImage(is);
      } catch(Exception e)
      {
        throw new IOException("Image could not be loaded by MIDlet class loader");
      } finally {
         // The stream is closed on success and on failure. An IOException from close() itself
         // leaves this method.
         if (is != null) is.close();
      }
    }
    
    /**
    * Standard ImageFactory method.
    **/
    public static Image createImage(InputStream is) throws IOException {
      
        if (is == null) throw new NullPointerException("InputStream cannot be null");
      // Create the InputStream resource

      Resource resource = null;

        try {
         // Loading runs inside doPrivileged, so checked exceptions arrive wrapped. IOExceptions
         // are rethrown unchanged, and any other exception becomes an IOException carrying its
         // text.
         resource = (Resource)AccessController.doPrivileged(new ResourceLoaderAction(is));
      } catch(PrivilegedActionException e) {
         if( e.getException() instanceof IOException )
            throw (IOException)e.getException();
         throw new IOException( e.getException().toString() );
      }
 
      // And create the Image object
        return new Image(false, resource);
    }
   
   
   /**
    * Creates an immutable Image object from a transformation of another
    * image.
    **/
   public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
    
    // Check for a null image
      if (image == null) throw new NullPointerException("Image cannot be null");
    
    // The region must lie wholly inside the source. For a 100-wide source, x=60 with width=40
    // passes (60+40=100) and width=41 fails.
    if (  x < 0 || y < 0 || width <= 0 || height <= 0
      || x + width  > image.getWidth() 
      || y + height > image.getHeight() 
      ) throw new IllegalArgumentException("Invalid image source dimensions [x,y,w,h=" +
             x + "," + y + "," + width + "," + height + "]");
    
    // Only the low three bits may be set, so transforms run from 0 to 7. For example, 8 fails
    // because 8 & 7 = 0.
    if ((transform & TRANSFORM_MASK) != transform) throw new IllegalArgumentException(
        "Invalid image transform value");

        
      Resource resource = null;
    
    // Both branches build a new Resource holding only the requested region.
    if (image.theImage instanceof Resource) {
      resource = new Resource((Resource)image.theImage, x, y, width, height, transform);
    } else {
      resource = new Resource((Surface)image.theImage, x, y, width, height, transform);
    }

        // The result is always immutable, even when the source is mutable.
        return new Image(false, resource);
   }
    
    
   
   public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
      
    // Comparing against length - imageLength avoids overflowing offset + length. For 10 bytes,
    // offset 4 with length 6 passes and length 7 fails.
    if (imageOffset < 0 || imageLength < 0 || imageOffset > imageData.length - imageLength)
      throw new ArrayIndexOutOfBoundsException("Invalid offset or length");
    
    // Check for null image data
      if (imageData == null) throw new NullPointerException("Image data cannot be null");
    
    // Load the image from the byte stream. 
    ByteArrayInputStream baip = new ByteArrayInputStream(imageData, imageOffset, imageLength);
    
    try {
      // Decode failures surface as IllegalArgumentException, because this method declares no
      // checked exception.
      return createImage(baip);
    } catch (IOException e) {
      // Report load failures as an invalid argument
      throw new IllegalArgumentException("Could not load image data");
    } finally {
      try {
        // Close errors are ignored so they cannot replace the returned image or the exception in
        // flight.
        baip.close();
        baip = null;
      } catch (Exception e) {}
    }
    
   }
   
   
   
   public static Image createRGBImage (int[] rgb, int width, int height, boolean processAlpha) { 

    if (rgb == null) throw new NullPointerException("Image data array cannot be null");
    if (width <= 0 || height <= 0)
      throw new IllegalArgumentException("Invalid image width or height");
    // The array may be longer than width*height. A 10x10 image needs at least 100 entries.
    if (rgb.length < width * height) throw new ArrayIndexOutOfBoundsException(
      "Image data array does not match dimensions");

    // The caller's array is copied in full, entries past width*height included, so later changes
    // to rgb do not reach the image.
    int pixels[] = new int[rgb.length];
    System.arraycopy(rgb, 0, pixels, 0, rgb.length);

    // Without processAlpha, setting the top byte makes every pixel fully opaque.
    if ( !processAlpha ) 
      for ( int i = 0; i < pixels.length; i++ ) pixels[i] |= 0xFF000000;

    // Create the Image, using the new resource method
    Resource res = new Resource(pixels, width, height);
    return new Image(false, res);
   }
 
 
   // getRGB
   public void getRGB( int[] rgbData, int offset, int scanlength, int x, int y, int width, int height ) {
      
      int index0, index1, index2;
    
    if (rgbData == null) throw new NullPointerException("RgbData cannot be null");
    // offset must index into the array even when the region turns out to be empty.
    if (offset < 0 || offset > rgbData.length-1) throw new ArrayIndexOutOfBoundsException(
      "Invalid offset : " + offset);
    
    // An empty region returns after the offset check but before the coordinate checks.
    if (width <= 0 || height <= 0) return;
    
    if (x < 0 || y < 0 || x + width > getWidth() || y + height > getHeight()) throw new IllegalArgumentException(
      "Invalid image coordinates [x,y,w,h=" + x + "," + y + "," + width + "," + height + "]");


    
   // Rows may not overlap, so |scanlength| must be at least width.
   if( Math.abs(scanlength) < width ) throw new IllegalArgumentException( "Scanlength cannot be smaller than Image width" );
    
   int scanLen = ( scanlength > 0 ) ? scanlength : -scanlength;
   if ( scanlength > 0 ) {
     // The last element written is offset + (height-1)*scanlength + width-1. For offset 0,
     // scanlength 10 and a 5x3 region that is 24, which must be below rgbData.length.
     index0 = offset + ( width - 1 );
     index1 = ( height - 1 ) * scanLen;
     index2 = index0 + index1;
     if( index2 >= rgbData.length ) throw new ArrayIndexOutOfBoundsException( "Parameters produce invalid indexes for rgbData array" );
   } else {
     // With a negative scanlength, later rows lie lower in the array. For offset 30, scanlength
     // -10 and height 4, the last row starts at 0, which is still valid.
     index0 = offset + ( height - 1 ) * scanlength;
     index1 = offset + (width - 1);
     if( index0 < 0 || index1 >= rgbData.length ) throw new ArrayIndexOutOfBoundsException( "Parameters produce invalid indexes for rgbData array" );
   } 
    
   Rect rect = new Rect(x, y, width, height);
   // The loop reads buffer as width*height pixels packed row by row. A null buffer leaves rgbData
   // untouched.
   int[] buffer = theImage.readPixels(rect);
    if ( null == buffer ) return;
    
    int dstLine = offset;
    int srcLine = 0;
    
    for (int yi = 0; yi < height; yi++) {
      for (int xi = 0; xi < width; xi++) 
        rgbData[dstLine++] = buffer[srcLine++];
      // This moves to the start of the next row. With scanlength 10 and width 4, six entries are
      // skipped. A negative scanlength steps back into lower indexes.
      dstLine += scanlength - width;
    }
    
   }

   
   /** 
    * Return an associated graphics object
    **/
   public Graphics getGraphics() {
    // Only mutable images have a Surface to draw on.
    if (isMutable)
      return new Graphics((Surface)theImage);
    else
      throw new IllegalStateException("Cannot getGraphics() on immutable Images");
   }
   
   /** 
    * Return the width of an Image
    **/
   public int getWidth() {
      return theImage.getWidth();
   }
   
   /** 
    * Return the height of an Image
    **/
   public int getHeight() {
      return theImage.getHeight();
   }
   
   /** 
    * Is this Image mutable
    **/
   public boolean isMutable() {
      return isMutable;
   }
   
   /**
    * Releases the underlying image resource
    **/
   void dispose() {
      // A second call does nothing. Once theImage is null, getWidth, getHeight and getRGB throw
      // NullPointerException.
      if(theImage!=null) {
        theImage.release();
        theImage = null;
      }
   }
   
   
   
   
   
   // ----------------------------------------------------
   // Internal methods
   
   static Image createImage (Surface surface, int x, int y, int width, int height) { 
      // This copies a region of the surface into an immutable Resource with no transform.
      Resource res = new Resource(surface, x, y, width, height, 0);
        return new Image(false, res);
   }
   
   
   /** Internal method **/
    static final Image createImage(String argb, boolean processAlpha) {
      Resource res = new Resource(argb, processAlpha);
        return new Image(false, res);
    }
   
   
}
