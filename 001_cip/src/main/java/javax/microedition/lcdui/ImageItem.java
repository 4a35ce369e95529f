/*
 * Keeps an image, its alt text and its appearance mode in an ImageItemData. Image and alt-text
 * changes go through an ImageProxy endpoint on the MIDlet's message queue, while setImageImpl and
 * setAltTextImpl write the data and notify the owning screen. The constructor must build itemData
 * and run initialize() before calling setImage. createListeners makes the ImageItemBridge that
 * createProxies wraps in an ImageSink, and setImage needs the proxy that createProxies creates.
 */
package javax.microedition.lcdui;

import cip.midp.midletsuite.MidletSuiteBinding;
import cip.midp.ui.ImageItemData;
import cip.midp.ui.ImageControl;
import cip.midp.ui.ImageProxy;
import cip.midp.ui.ImageSink;

/**
 * javax.microedition.lcdui.ImageItem
 * 
 **/
public class ImageItem extends Item {

   // Layout constants

   public static final int LAYOUT_DEFAULT = 0;
   public static final int LAYOUT_LEFT = 1;
   public static final int LAYOUT_RIGHT = 2;
   public static final int LAYOUT_CENTER = 3;

   public static final int LAYOUT_NEWLINE_BEFORE = 256;
   public static final int LAYOUT_NEWLINE_AFTER = 512;

   private ImageProxy theImageItemProxy;

   private ImageControl theImageItemListener;

   public ImageItem(String label, Image image, int layout, String altText) {

      this(label, image, layout, altText, Item.PLAIN);
   }

   /**
    * itemData and the proxies are set up before setImage and setLayout, because both of those
    * calls forward through proxies that would still be null.
    */
   public ImageItem(String label, Image image, int layout, String altText, int appearanceMode) {
      itemData = new ImageItemData(label, image, layout, altText, appearanceMode, this);
     
      initialize();

      setImage(image);
      setLayout(layout);

      if (appearanceMode != Item.PLAIN && appearanceMode != HYPERLINK && appearanceMode != BUTTON)
         throw new IllegalArgumentException("Invalid appearance mode value");

   }

   // Setters and getters for the Image field
   // -----------------------------------------------------------------------

   public Image getImage() {
      return ((ImageItemData)itemData).image;
   }


   public void setImage(Image newImage) {
      theImageItemProxy.setImage(newImage);
   }


   /**
    * altImage is an immutable snapshot. Image.createImage returns newImage itself when it is
    * already immutable, and otherwise a copy of its full area, so later drawing on a mutable
    * source does not change what is shown. r2dImage is that snapshot's underlying display object,
    * and a null image clears all three fields.
    */
   final void setImageImpl(Image newImage) {

      ImageItemData imageItemData = (ImageItemData)itemData;

      imageItemData.image = newImage;
      imageItemData.altImage = null;
      imageItemData.r2dImage = null;

      if (newImage != null) {
         imageItemData.altImage = Image.createImage(newImage);
         imageItemData.r2dImage = imageItemData.altImage.theImage;
      }

      itemDataChanged();
   }


   // Set/get the alt-text field
   // -----------------------------------------------------------------------

   public String getAltText() {
      return ((ImageItemData)itemData).altText;
   }


   public void setAltText(String altText) {
      theImageItemProxy.setAltText(altText);
   }


   final void setAltTextImpl(String altText) {
      ((ImageItemData)itemData).altText = altText;
      itemDataChanged();
   }


   public int getAppearanceMode() {
      return ((ImageItemData)itemData).layoutMode2;
   }


   // Package methods
   // -----------------------------------------------------------------------

   
   @Override
   final void createListeners() {
      // The base ItemBridge is created first, so that the base createProxies has a listener to
      // wrap.
      super.createListeners();
      theImageItemListener = new ImageItemBridge(this); 
   }
   
   
   @Override
   final void createProxies()
   {
      super.createProxies();
      
      // The image listener is wrapped and bound to the message queue thread in the same way as the
      // base item's command proxy, but under the ImageControl family.
      ImageSink imageItemListenerProxy = new ImageSink(this.theImageItemListener);
      theImageItemProxy = (ImageProxy) this.midletInfo.messageQueue.createEndpoint(
            imageItemListenerProxy, 
            ImageControl.family);
      theImageItemProxy.bind(imageItemListenerProxy, this.midletInfo.messageQueueThread);
      
      // Make sure that this object is bound to the MIDletSuite
      new MidletSuiteBinding(this, midletInfo.messageQueue, theImageItemProxy);
   }
   
   
   @Override
   void dispose()
   {
      // super releases the command proxy, and the image proxy is released here because the base
      // class does not hold it.
      super.dispose();
      
      midletInfo.messageQueue.releaseEndpoint(this.theImageItemProxy);
   }

}
