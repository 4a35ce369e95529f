/*
 * Holder for one input field's settings and current text, which InputComponentFactory reads when
 * it builds a TextEntryField; only text and enabled can change after construction.
 */
package cip.ui.view;

import cip.pool.StringValue2;

public final class ItemData
{
   public final String title;
   public final String hint;
   public final StringValue2 style;
   public final String defaultValue;
   public String text;
   public boolean enabled;
   public final int maxLength;

   /**
    * text is not set here, so it stays null until setText is called.
    */
   public ItemData(String title, String hint, StringValue2 style, String defaultValue, boolean enabled, int maxLength)
   {
      this.hint = hint;
      this.style = style;
      this.defaultValue = defaultValue;
      this.title = title;
      this.enabled = enabled;
      this.maxLength = maxLength;
   }

   public void setText(String text)
   {
      this.text = text;
   }

   public String getText()
   {
      return text;
   }
}
