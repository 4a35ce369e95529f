/*
 * Draws one text string inside a widget's bounds with a font, a colour and an alignment. setText
 * and applyText lay the text out through the font and keep the previous text if layout fails. They
 * then compute textBounds by aligning the text size inside the widget size, and paint draws into
 * textBounds on the parent surface. Changes to width, font or alignment set forceLayout, so
 * unchanged text is laid out again. The text width is cached separately and measured again only
 * after a layout marks it dirty.
 */
package cip.g3.display;

import cip.comp.QueueOwner;

public class TextWidget extends Widget
{
   protected SkinFont font;
   int horizontalAlign;
   int verticalAlign;
   protected ColorValue textColor;
   protected ColorValue paint = ColorValue.DEFAULT_SHADOW;
   protected String text;
   protected Rect textBounds;
   int cachedWidth = 0;
   protected Size textSize;
   /**
    * True when cachedWidth must be measured again from the font; set after each successful layout.
    */
   private boolean sizeDirty = true;
   protected int padding = 0;
   /**
    * Makes the next applyText lay out even when the text is unchanged; cleared once that layout
    * runs.
    */
   private boolean forceLayout = false;
   



   public TextWidget(QueueOwner parent, Container container, Rect size,
         String text, int horizontalAlign, int verticalAlign, ColorValue textColor,
         SkinFont font)
   {
      // for a text widget, we don't care what the widget background is so 
      // call the right constructor of the superclass
      super(parent, container, size.getLocation(), size.getSize());
      this.bounds = size;
      // A null font falls back to the skin's text font; the font must be set before setText, which
      // lays the text out with it.
      if (font == null) {
         this.font = Skin.textFont;
      } else {
         this.font = font;
      }
      this.horizontalAlign = horizontalAlign;
      this.verticalAlign = verticalAlign;
      this.textColor = textColor;
      // setText can be overridden, and ClockLabel's override does nothing, so this call may leave
      // the text unset.
      setText(text);
   }
   
   public void setPadding(int amount)
   {
      padding = amount;
   }
   
   public void addPadding(int amount)
   {
      padding += amount;
   }
   
   public void setTextColor(ColorValue color)
   {
	   textColor = color;
   }

   public void setTextStyle(ColorValue color)
   {
      setTextColor(color);
   }

   /**
    * The width of the text.
    */
   public int getWidth()
   {
      return getTextWidth();
   }

   public Size getPreferredSize()
   {
      return getTextSize();
   }

   /**
    * Lays the text out again at once.
    */
   public void layoutNow()
   {
      layoutText();
   }

   /**
    * Clears the text.
    */
   public void reset()
   {
      setText("");
   }

   /**
    * Draws the text over the given surface (its background).
    */
   public void setScreenBuffer(Surface background)
   {
      setBackground(background);
   }

   @Override
   public void paint(boolean postUpdate)
   {
      if (this.parent != null)
      {
         if(this.isShowing())
         {
            beginPaint();
            if(this.text != null && !this.text.equals(""))
            {
               // Do the actual draw
               if(this.clipRect == null) {
                  this.parent.getSurface().drawText(this.text, this.font, this.textColor, 
                                        this.paint, this.textBounds, offset, 
                                        drawFlags + padding);
               } else {
                  this.parent.getSurface().drawTextClipped(this.text, this.font, this.textColor, 
                          this.paint, this.textBounds, offset, 
                          this.clipRect, drawFlags + padding);
               }
            }
            endPaint();
         }
         // Runs even when the widget is not showing, so a refresh after hiding still marks its
         // area for redraw.
         if (postUpdate)
         {
            this.getContainer().invalidate(this.bounds, offset);
         }
      }
   }

   @Override
   public void refresh()
   {
      this.paint(true);
   }

   public void setText(String text)
   {
      applyText(text);
   }

   protected void applyText(String txt)
   {
      // if txt was null use last valid string.
      if(txt != null && (!txt.equals(this.text) || forceLayout)) {
         String oldText = this.text;
         Size oldSize = this.textSize;
         this.text = txt;
         this.textSize = null;
         layoutText();
         // layoutText leaves textSize null when the font throws IllegalArgumentException, so the
         // old text and size are restored.
         if (this.textSize == null) {
            this.text = oldText;
            this.textSize = oldSize;
         }
         forceLayout = false;
      }
      // Fit the text into the widget and align it.
      int x = this.bounds.left(); 
      int y = this.bounds.top();
      int w2 = this.getTextSize().getWidth();
      int h2 = this.getTextSize().getHeight();
      Size br = this.getSize();
      
      int w1 = br.getWidth();
      int h1 = br.getHeight();
      
      // Text wider than the widget is clamped to the widget's width, and horizontal alignment is
      // skipped.
      if (w2 >= w1) {
         w2 = w1;
      } else {
         switch (this.horizontalAlign) {
         case 0: // right
            x += w1 - w2;
            break;
         case 2: // center
            // Example: width 100 and text 40 give x = left + 30; width 41 and text 40 give an
            // offset of 0, which is raised to 1.
            x += (w1 - w2)/2;
            if (x == this.bounds.left()) {
               x++;
            }
            break;
         default:
            break;
         }
      }
     
      // The same clamp applies vertically; 1 aligns to the bottom, 2 centres, and any other value
      // keeps the top.
      if (h2 >= h1) {
         h2 = h1;
      } else {
         switch (this.verticalAlign) {
         case 1: // bottom
            y += h1 - h2; 
            break;
         case 2: // middle
            y += (h1 - h2)/2;
            break;
         default:
            break;
         }
      }
      
      textBounds = new Rect(x, y, w2, h2);
   }

   public String getText()
   {
      return this.text;
   }
   public SkinFont getFont()
   {
      return this.font;
   }
   
   public void setFont(SkinFont newFont)
   {
      this.font = newFont;
      // Unless forceLayout is set, the unchanged text is only aligned again, not laid out again
      // with the new font.
      setText(text);
   }
   
   public void setFont(SkinFont newFont, boolean forceLayout)
   {
      this.forceLayout = forceLayout;
      setFont(newFont);
   }

   @Override
   public void detach()
   {
      super.detach();
      // Cleared after super.detach(); with empty text, paint draws nothing until new text is set.
      this.text = "";
   }

   public void setBoundsAt(Rect overrideBounds, Point location)
   {
      setRect(overrideBounds);
      this.setPosition(location);
   }

   @Override
   public void setRect(Rect r)
   {
      // Layout takes the bounds width as its maximum, so only a width change forces it; a height
      // change only aligns the text again.
      if(this.bounds.getWidth() != r.getWidth())
         this.forceLayout = true;
      
      this.bounds = r;
      applyText(text);
      
   }
   
   public int getTextWidth() {
      // Measures the whole string through font.getTextSize when needed; layoutText sets sizeDirty
      // after each successful layout, and invalidateSize also sets it.
      if(sizeDirty) {
         Size sz = font.getTextSize(text);
         cachedWidth = sz.getWidth();
         sizeDirty = false;
      }
      return cachedWidth;
   }
   
   public Size getTextSize() {
      if (textSize == null) {
         layoutText();
      }
      return new Size(textSize.getWidth(), textSize.getHeight());
   }
   
   public void layoutText() {
      // Null or empty text gets a zero size without calling the font, and the width cache is
      // marked clean at 0.
      if(text == null || text.equals("")) {
         textSize = new Size(0,0);
         cachedWidth = 0;
         sizeDirty = false;
         return;
      }
      int maxWidth = bounds.getWidth();
      try {
         textSize = font.layout(text, maxWidth, padding);
      } catch (IllegalArgumentException e) {
         // the text cannot be laid out; keep the previous size
         return;
      }
      sizeDirty = true;
   }
   
   public byte[] encodeText( String txt )
   {
      byte[] rv = null;
      
      // Returns null for empty text or when the font rejects it; TextCursor.adjustSelection adds
      // up these per-character widths to decide what fits.
      if(txt == null || txt.equals("")) {
         return rv;
      }
      int maxWidth = bounds.getWidth();
      try {
         rv = font.getCharWidths(txt, maxWidth, padding);
      } catch (IllegalArgumentException e) {
         // the text cannot be laid out
         return null;
      }
      return rv;
   }
   
   public void setHorizontalAlign(int align)
   {
	   horizontalAlign = align;
      forceLayout = true;
      applyText(text);
   }
   
   public void invalidateSize() {
      sizeDirty = true;
   }
}
