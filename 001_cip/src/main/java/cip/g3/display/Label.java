package cip.g3.display;

import cip.comp.QueueOwner;

/**
 * A text widget whose color comes from a TextStyle.
 */
public class Label extends TextWidget
{
   public Label(QueueOwner parent, Container container, Rect bounds, String text, int horizontalAlign,
                int verticalAlign, TextStyle style, TextStyle format)
   {
      super(parent, container, bounds, text, horizontalAlign, verticalAlign, style.getColor(), null);
   }

   /**
    * Takes the style's color.
    */
   public void setStyle(TextStyle style)
   {
      setTextColor(style.getColor());
   }
}
