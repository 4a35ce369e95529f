package cip.g3.display;

import cip.comp.QueueOwner;

/**
 * A widget that shows one image (icon) over its background renderer.
 */
public class IconWidget extends Widget
{
   protected Callback image;
   protected AnimatedGraphic icon;

   public IconWidget(QueueOwner parent, Container container, Rect bounds, Callback background,
                     Callback image, Point offset)
   {
      super(parent, container, bounds, background, offset);
      this.image = image;
   }

   public Callback getImage()
   {
      return image;
   }

   /**
    * Shows another image.
    */
   public void setImage(Callback image)
   {
      this.image = image;
      this.icon = null;
      refresh();
   }

   /**
    * Same as setImage.
    */
   @Override
   public void setCallback(Callback image)
   {
      setImage(image);
   }

   public void setIcon(Callback image)
   {
      setImage(image);
   }

   public void setIconImage(Callback image)
   {
      setImage(image);
   }

   public void setResource(Resource image)
   {
      setImage(image);
   }

   /**
    * Shows the current frame of an animation instead of an image.
    */
   public void setIcon(AnimatedGraphic icon)
   {
      this.icon = icon;
      this.image = null;
      refresh();
   }

   /**
    * The size of the image, or zero without one.
    */
   public Size getImageSize()
   {
      return image == null ? Size.ZERO : image.getSize();
   }

   /**
    * Moves or resizes the widget; repaint also shows it at the new place.
    */
   public void updateBounds(Rect r, boolean repaint)
   {
      setRect(r);
      if (repaint)
      {
         refresh();
      }
   }

   /**
    * Paints the background, then the image at the widget's location.
    */
   @Override
   public void paint(boolean postUpdate)
   {
      if (parent != null && isShowing())
      {
         beginPaint();
         if (image != null)
         {
            image.render(new Rect(Point.ZERO, image.getSize()), parent.getSurface(), bounds.getLocation(),
                         offset, 0);
         }
         else if (icon != null)
         {
            icon.drawFrame(parent.getSurface(), new Point(bounds.getLocation(), offset));
         }
         endPaint();
         if (postUpdate)
         {
            parent.invalidate(bounds, offset);
         }
      }
   }
}
